/*
 * Defines the "subscribe" GraphQL mutation for an Apollo client: it carries a required product id
 * and an optional payment-method token, and it maps the reply into Data, Subscribe and Purchase
 * objects. Builder collects the inputs and builds the operation. The constructor wraps them in
 * Variables, which turns them into a value map and an input marshaller. Responses are parsed
 * top-down: Data.Mapper reads the "subscribe" object, hands it to Subscribe.Mapper, and that
 * mapper hands "purchase" to Purchase.Mapper. Each response class has a marshaller that writes its
 * fields back in the same positional order as its $responseFields array, and each caches its
 * toString and hashCode after first use.
 */
package com.solvevik.app;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField.Condition;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.solvevik.app.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SubscribeMutation implements Mutation<SubscribeMutation.Data, SubscribeMutation.Data, SubscribeMutation.Variables> {
  public static final String OPERATION_ID = "58f650ed579000a62332acfb566f63f4d8b4629069d9b4b6433250f234ada102";

  /**
   * The selection set must stay in step with the $responseFields arrays below: Data reads
   * "subscribe", Subscribe reads __typename, purchase, status, statusCode and errors, and Purchase
   * reads __typename, id and reference. Adding a field here without adding a matching
   * ResponseField and mapper step leaves it unparsed.
   */
  public static final String QUERY_DOCUMENT = "mutation subscribe($productId: ID!, $paymentMethodToken: String) {\n"
      + "  subscribe(input: {productId: $productId, paymentMethodToken: $paymentMethodToken}) {\n"
      + "    __typename\n"
      + "    purchase {\n"
      + "      __typename\n"
      + "      id\n"
      + "      reference\n"
      + "    }\n"
      + "    status\n"
      + "    statusCode\n"
      + "    errors\n"
      + "  }\n"
      + "}";

  /**
   * A single shared instance is returned by name(), and its value matches the operation name
   * declared in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "subscribe";
    }
  };

  private final SubscribeMutation.Variables variables;

  /**
   * Both references must be non-null; a token that is not supplied is expressed as Input.absent(),
   * never as a null Input.
   */
  public SubscribeMutation(String productId, Input<String> paymentMethodToken) {
    Utils.checkNotNull(productId, "productId == null");
    Utils.checkNotNull(paymentMethodToken, "paymentMethodToken == null");
    variables = new SubscribeMutation.Variables(productId, paymentMethodToken);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * The wrapped type and the Data type are the same here, so the data is returned as is.
   */
  @Override
  public SubscribeMutation.Data wrapData(SubscribeMutation.Data data) {
    return data;
  }

  @Override
  public SubscribeMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<SubscribeMutation.Data> responseFieldMapper() {
    return new SubscribeMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    private String productId;

    /**
     * Starts absent, so calling build() without setting a token leaves the variable out of both
     * valueMap and the marshalled input.
     */
    private Input<String> paymentMethodToken = Input.absent();

    Builder() {
    }

    public Builder productId(String productId) {
      this.productId = productId;
      return this;
    }

    /**
     * Wraps a plain value; use paymentMethodTokenInput to pass a ready-made Input such as
     * Input.absent().
     */
    public Builder paymentMethodToken(String paymentMethodToken) {
      this.paymentMethodToken = Input.fromNullable(paymentMethodToken);
      return this;
    }

    public Builder paymentMethodTokenInput(Input<String> paymentMethodToken) {
      this.paymentMethodToken = Utils.checkNotNull(paymentMethodToken, "paymentMethodToken == null");
      return this;
    }

    /**
     * Only productId needs checking here, because paymentMethodToken starts as Input.absent() and
     * paymentMethodTokenInput rejects null.
     */
    public SubscribeMutation build() {
      Utils.checkNotNull(productId, "productId == null");
      return new SubscribeMutation(productId, paymentMethodToken);
    }
  }

  /**
   * Holds the operation inputs in two forms: valueMap() for inspection and marshaller() for
   * writing the request, and both apply the same rule for the optional token.
   */
  public static final class Variables extends Operation.Variables {
    private final String productId;

    private final Input<String> paymentMethodToken;

    /**
     * LinkedHashMap keeps insertion order, so productId always comes before paymentMethodToken
     * when the map is iterated.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(String productId, Input<String> paymentMethodToken) {
      this.productId = productId;
      this.paymentMethodToken = paymentMethodToken;
      this.valueMap.put("productId", productId);
      // The key is added only when the Input is defined. For example, productId "p1" with an
      // absent token gives the one-entry map {productId=p1}.
      if (paymentMethodToken.defined) {
        this.valueMap.put("paymentMethodToken", paymentMethodToken.value);
      }
    }

    public String productId() {
      return productId;
    }

    public Input<String> paymentMethodToken() {
      return paymentMethodToken;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view, so callers cannot add or remove variables after construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // productId goes out as the custom ID scalar to match "ID!" in the query, while the
          // token is written as a plain string and only when defined, mirroring valueMap.
          writer.writeCustom("productId", CustomType.ID, productId);
          if (paymentMethodToken.defined) {
            writer.writeString("paymentMethodToken", paymentMethodToken.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single top-level field. Its arguments build the "input" object from the two variables by
     * name, so the keys "productId" and "paymentMethodToken" must match the Variables keys. The
     * true flag marks the field as optional, and Data's constructor accepts a null subscribe.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forObject("subscribe", "subscribe", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("productId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "productId")
          .build())
          .put("paymentMethodToken", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "paymentMethodToken")
          .build())
        .build())
      .build(), true, Collections.<Condition>emptyList())
    };

    final Subscribe subscribe;

    public Data(Subscribe subscribe) {
      this.subscribe = subscribe;
    }

    public Subscribe subscribe() {
      return this.subscribe;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A missing subscribe is written as a null object instead of calling a marshaller.
          writer.writeObject($responseFields[0], subscribe != null ? subscribe.marshaller() : null);
        }
      };
    }

    /**
     * Built lazily on the first toString call. Because the fields it reads are final, two threads
     * racing here both compute the same string.
     */
    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "subscribe=" + subscribe
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Null-safe comparison, since subscribe may be null.
        return ((this.subscribe == null) ? (that.subscribe == null) : this.subscribe.equals(that.subscribe));
      }
      return false;
    }

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * With a null subscribe the result is 1 * 1000003 ^ 0 = 1000003. The separate flag lets a hash
     * of 0 still count as computed, and $hashCode is written before the flag so a reader that sees
     * the flag also sees the value.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (subscribe == null) ? 0 : subscribe.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One Subscribe mapper is reused for every map call made through this Data mapper.
       */
      final Subscribe.Mapper subscribeFieldMapper = new Subscribe.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The nested object is parsed by delegating to Subscribe.Mapper through the ObjectReader
        // callback.
        final Subscribe subscribe = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Subscribe>() {
          @Override
          public Subscribe read(ResponseReader reader) {
            return subscribeFieldMapper.map(reader);
          }
        });
        return new Data(subscribe);
      }
    }
  }

  public static class Subscribe {
    /**
     * The marshaller and Mapper below use these entries by position (0 through 4), so reordering
     * the array means changing both. Only purchase is marked optional; errors is read as a list of
     * strings.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
        ResponseField.forObject("purchase", "purchase", null, true, Collections.<Condition>emptyList()),
        ResponseField.forString("status", "status", null, false, Collections.<Condition>emptyList()),
        ResponseField.forInt("statusCode", "statusCode", null, false, Collections.<Condition>emptyList()),
        ResponseField.forList("errors", "errors", null, false, Collections.<Condition>emptyList())
    };

    final String __typename;

    final Purchase purchase;

    final String status;

    final int statusCode;

    final List<String> errors;

    /**
     * __typename, status and errors are required to be non-null, purchase may be null, and
     * statusCode is a primitive int.
     */
    public Subscribe(String __typename, Purchase purchase, String status, int statusCode, List<String> errors) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.purchase = purchase;
      this.status = Utils.checkNotNull(status, "status == null");
      this.statusCode = statusCode;
      this.errors = Utils.checkNotNull(errors, "errors == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Purchase purchase() {
      return this.purchase;
    }

    public String status() {
      return this.status;
    }

    public int statusCode() {
      return this.statusCode;
    }

    public List<String> errors() {
      return this.errors;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeObject($responseFields[1], purchase != null ? purchase.marshaller() : null);
          writer.writeString($responseFields[2], status);
          writer.writeInt($responseFields[3], statusCode);
          // Each list element is cast to String and written as a string item, matching how the
          // Mapper reads errors.
          writer.writeList($responseFields[4], errors, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeString((String) item);
              }
            }
          });
        }
      };
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Subscribe{"
          + "__typename=" + __typename + ", "
          + "purchase=" + purchase + ", "
          + "status=" + status + ", "
          + "statusCode=" + statusCode + ", "
          + "errors=" + errors
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Subscribe) {
        Subscribe that = (Subscribe) o;
        // Only purchase needs a null check; the constructor guarantees that the other reference
        // fields are non-null.
        return this.__typename.equals(that.__typename)
         && ((this.purchase == null) ? (that.purchase == null) : this.purchase.equals(that.purchase))
         && this.status.equals(that.status)
         && this.statusCode == that.statusCode
         && this.errors.equals(that.errors);
      }
      return false;
    }

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    @Override
    public int hashCode() {
      // Each field is folded in as h = (h * 1000003) ^ fieldHash in declaration order. statusCode
      // is XORed in as its own int value, and a null purchase contributes 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (purchase == null) ? 0 : purchase.hashCode();
        h *= 1000003;
        h ^= status.hashCode();
        h *= 1000003;
        h ^= statusCode;
        h *= 1000003;
        h ^= errors.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Subscribe> {
      /**
       * One Purchase mapper is reused for every Subscribe this mapper reads.
       */
      final Purchase.Mapper purchaseFieldMapper = new Purchase.Mapper();

      @Override
      public Subscribe map(ResponseReader reader) {
        // Fields are read in the same positional order as $responseFields, and the result goes
        // through the constructor, so a null __typename, status or errors fails there.
        final String __typename = reader.readString($responseFields[0]);
        final Purchase purchase = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Purchase>() {
          @Override
          public Purchase read(ResponseReader reader) {
            return purchaseFieldMapper.map(reader);
          }
        });
        final String status = reader.readString($responseFields[2]);
        final int statusCode = reader.readInt($responseFields[3]);
        final List<String> errors = reader.readList($responseFields[4], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        return new Subscribe(__typename, purchase, status, statusCode, errors);
      }
    }
  }

  public static class Purchase {
    /**
     * id is a custom ID scalar, and reference is the only optional field.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<Condition>emptyList()),
        ResponseField.forString("reference", "reference", null, true, Collections.<Condition>emptyList())
    };

    final String __typename;

    final String id;

    final String reference;

    public Purchase(String __typename, String id, String reference) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.reference = reference;
    }

    public String __typename() {
      return this.__typename;
    }

    public String id() {
      return this.id;
    }

    public String reference() {
      return this.reference;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The cast is needed because writeCustom takes a CustomTypeField, which is what
          // forCustomType created at index 1.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], reference);
        }
      };
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Purchase{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "reference=" + reference
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Purchase) {
        Purchase that = (Purchase) o;
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.reference == null) ? (that.reference == null) : this.reference.equals(that.reference));
      }
      return false;
    }

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        // A null reference contributes 0, so two purchases that differ only by a null versus a
        // missing reference hash the same.
        h ^= (reference == null) ? 0 : reference.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Purchase> {
      @Override
      public Purchase map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The same cast as in the marshaller, for readCustomType; id must come back non-null or
        // the constructor rejects it.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String reference = reader.readString($responseFields[2]);
        return new Purchase(__typename, id, reference);
      }
    }
  }
}
