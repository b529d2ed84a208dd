/*
 * Describes one GraphQL query that takes no variables and fetches a list of incitations, and turns
 * its response into immutable Java value objects and back. Apollo asks the query for its document,
 * identifier, name, variables and response mapper. It reads the response through Data.Mapper,
 * which reads each list element with Incitation.Mapper. That mapper reads the element's __typename
 * and passes it to Fragments.Mapper, which builds the shared incitation fragment. Writing runs the
 * other way: each object's marshaller writes its own fields and then calls the marshallers of the
 * objects it holds.
 */
package com.solvevik.app;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Data is used both as the raw response type and as the wrapped result type, and the variables
 * type is the plain Operation.Variables because the query declares no arguments.
 */
public final class GetIncitationsQuery implements Query<GetIncitationsQuery.Data, GetIncitationsQuery.Data, Operation.Variables> {
  /**
   * Returned unchanged by operationId(); it is a fixed constant of this query and is not computed
   * from the document text.
   */
  public static final String OPERATION_ID = "5c6bda028d27bea1c4efca0e3f0d61b1a0447696c2238de91d43b43367e3638e";

  /**
   * Besides the query itself, the text holds every fragment the query reaches through nesting. The
   * incitation fragment uses kidFilteredInfosItem and purchase, which in turn use user,
   * purchaseLight and product. A GraphQL document must define each fragment it spreads, so leaving
   * one out would make the whole document invalid.
   */
  public static final String QUERY_DOCUMENT = "query getIncitations {\n"
      + "  incitations {\n"
      + "    __typename\n"
      + "    ...incitation\n"
      + "  }\n"
      + "}\n"
      + "fragment incitation on Incitation {\n"
      + "  __typename\n"
      + "  incitationType\n"
      + "  incitationItem {\n"
      + "    __typename\n"
      + "    ... on User {\n"
      + "      id\n"
      + "      firstname\n"
      + "      lastname\n"
      + "      urlToUserAvatar(version: medium)\n"
      + "      email\n"
      + "    }\n"
      + "    ... on Kid {\n"
      + "      id\n"
      + "      firstname\n"
      + "      purchase {\n"
      + "        __typename\n"
      + "        endedAt\n"
      + "      }\n"
      + "      kidFilteredInfosItem {\n"
      + "        __typename\n"
      + "        ...kidFilteredInfosItem\n"
      + "      }\n"
      + "    }\n"
      + "    ... on KidUser {\n"
      + "      id\n"
      + "      kid {\n"
      + "        __typename\n"
      + "        id\n"
      + "        firstname\n"
      + "        kidFilteredInfosItem {\n"
      + "          __typename\n"
      + "          ...kidFilteredInfosItem\n"
      + "        }\n"
      + "      }\n"
      + "      kidUserType\n"
      + "      user {\n"
      + "        __typename\n"
      + "        email\n"
      + "        firstname\n"
      + "        lastname\n"
      + "        urlToUserAvatar(version: medium)\n"
      + "      }\n"
      + "    }\n"
      + "    ... on Purchase {\n"
      + "      ...purchase\n"
      + "    }\n"
      + "  }\n"
      + "}\n"
      + "fragment kidFilteredInfosItem on KidFilteredInfosItemType {\n"
      + "  __typename\n"
      + "  ... on KidFilteredInfosAsSupervisorType {\n"
      + "    kidUserType\n"
      + "    buyer {\n"
      + "      __typename\n"
      + "      ...user\n"
      + "    }\n"
      + "    purchaseEndedAt\n"
      + "    birthday\n"
      + "    urlToKidAvatar(version: regular)\n"
      + "  }\n"
      + "  ... on KidFilteredInfosAsGuestStarType {\n"
      + "    kidUserType\n"
      + "    buyer {\n"
      + "      __typename\n"
      + "      ...user\n"
      + "    }\n"
      + "    supervisor {\n"
      + "      __typename\n"
      + "      ...user\n"
      + "    }\n"
      + "    purchaseEndedAt\n"
      + "    birthday\n"
      + "    urlToKidAvatar(version: regular)\n"
      + "  }\n"
      + "  ... on KidFilteredInfosAsUserType {\n"
      + "    kidUserType\n"
      + "    buyer {\n"
      + "      __typename\n"
      + "      ...user\n"
      + "    }\n"
      + "    supervisor {\n"
      + "      __typename\n"
      + "      ...user\n"
      + "    }\n"
      + "    purchaseEndedAt\n"
      + "    birthday\n"
      + "    urlToKidAvatar(version: regular)\n"
      + "  }\n"
      + "  ... on KidFilteredInfosAsProspectType {\n"
      + "    kidUserType\n"
      + "    supervisor {\n"
      + "      __typename\n"
      + "      ...user\n"
      + "    }\n"
      + "    yourPurchase {\n"
      + "      __typename\n"
      + "      ...purchaseLight\n"
      + "    }\n"
      + "    purchaseEndedAt\n"
      + "  }\n"
      + "  ... on KidFilteredInfosAsRefusedType {\n"
      + "    kidUserType\n"
      + "  }\n"
      + "  ... on KidFilteredInfosAsDeactivatedType {\n"
      + "    kidUserType\n"
      + "  }\n"
      + "}\n"
      + "fragment user on User {\n"
      + "  __typename\n"
      + "  id\n"
      + "  email\n"
      + "  confirmed\n"
      + "  firstname\n"
      + "  lastname\n"
      + "  urlToUserAvatar(version: small)\n"
      + "}\n"
      + "fragment purchaseLight on Purchase {\n"
      + "  __typename\n"
      + "  id\n"
      + "  active\n"
      + "  endedAt\n"
      + "  reference\n"
      + "  user {\n"
      + "    __typename\n"
      + "    ...user\n"
      + "  }\n"
      + "}\n"
      + "fragment purchase on Purchase {\n"
      + "  __typename\n"
      + "  id\n"
      + "  active\n"
      + "  endedAt\n"
      + "  reference\n"
      + "  chests {\n"
      + "    __typename\n"
      + "    id\n"
      + "    main\n"
      + "  }\n"
      + "  product {\n"
      + "    __typename\n"
      + "    ...product\n"
      + "  }\n"
      + "  user {\n"
      + "    __typename\n"
      + "    ...user\n"
      + "  }\n"
      + "}\n"
      + "fragment product on Product {\n"
      + "  __typename\n"
      + "  id\n"
      + "  chestsLimit\n"
      + "  productType\n"
      + "  reference\n"
      + "  source\n"
      + "  productKey\n"
      + "  description\n"
      + "  amount\n"
      + "}";

  /**
   * An anonymous OperationName whose name() returns the same name as the operation in
   * QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "getIncitations";
    }
  };

  /**
   * Always the shared empty-variables instance, because the query takes no arguments.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * No conversion is needed because the parsed Data is already the result type, so the same
   * reference is returned.
   */
  @Override
  public Data wrapData(Data data) {
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  /**
   * Each call returns a new Data.Mapper, which carries its own Incitation.Mapper and, through it,
   * its own Fragments.Mapper.
   */
  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  /**
   * The builder holds no settings, so builder().build() gives the same result as the constructor;
   * it is kept so the query offers the usual builder entry point.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * One element of the incitations list: its __typename plus the fields of the incitation
   * fragment, held inside Fragments.
   */
  public static class Incitation {
    /**
     * Index 0 reads a non-null __typename string. Index 1 is a fragment field limited to the type
     * "Incitation"; reading it hands the element's type name to a conditional reader instead of
     * reading a separate key.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Incitation"))
    };

    final String __typename;

    private final Fragments fragments;

    /**
     * The cached toString text, the cached hash and its "computed" flag are filled on the first
     * call and never cleared. They are transient, so they are not serialized, and volatile, so
     * other threads see the filled values.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Both values are required; a null for either makes checkNotNull fail here, before the object
     * exists.
     */
    public Incitation(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The type name is written first. The fragment's marshaller then writes its fields into
          // the same writer, so they appear flat in the same object and not under a nested key.
          writer.writeString($responseFields[0], Incitation.this.__typename);
          Incitation.this.fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "Incitation{"
          + "__typename=" + this.__typename + ", "
          + "fragments=" + this.fragments
          + "}";
      }
      return this.$toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Incitation) {
        Incitation that = (Incitation) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash is computed once. Starting from h = 1, each field multiplies h by the odd
      // constant 1000003 and XORs in that field's hash; the first step gives 1000003 before the
      // XOR. Later multiplications wrap around in int arithmetic, and this is expected.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads one list element. It first reads __typename, then calls readConditional, which gives
     * that type name to the callback as conditionalType, so Fragments.Mapper can choose the
     * fragment.
     */
    public static final class Mapper implements ResponseFieldMapper<Incitation> {
      /**
       * One Fragments.Mapper is created per Incitation.Mapper and reused for every element that
       * this mapper reads.
       */
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Incitation map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Incitation(__typename, fragments);
      }
    }

    /**
     * Holds the shared incitation fragment object that is parsed out of the same response object
     * as its parent Incitation.
     */
    public static class Fragments {
      final com.solvevik.app.fragment.Incitation incitation;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      /**
       * The fragment is required; a null makes construction fail.
       */
      public Fragments(com.solvevik.app.fragment.Incitation incitation) {
        this.incitation = Utils.checkNotNull(incitation, "incitation == null");
      }

      public com.solvevik.app.fragment.Incitation incitation() {
        return this.incitation;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final com.solvevik.app.fragment.Incitation $incitation = Fragments.this.incitation;
            if ($incitation != null) {
              $incitation.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if (this.$toString == null) {
          this.$toString = "Fragments{"
            + "incitation=" + this.incitation
            + "}";
        }
        return this.$toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          // Equality depends only on the fragment object, so two Fragments are equal exactly when
          // their incitation fragments are equal.
          return this.incitation.equals(that.incitation);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // The same lazy pattern as in Incitation, with one field: the result is 1000003 XOR the
        // fragment's hash.
        if (!this.$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= this.incitation.hashCode();
          this.$hashCode = h;
          this.$hashCodeMemoized = true;
        }
        return this.$hashCode;
      }

      /**
       * Builds Fragments from a reader positioned on the element's object, using the type name
       * that the caller read from __typename.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final com.solvevik.app.fragment.Incitation.Mapper incitationFieldMapper = new com.solvevik.app.fragment.Incitation.Mapper();

        @Override
        public Fragments map(ResponseReader reader, String conditionalType) {
          com.solvevik.app.fragment.Incitation incitation = null;
          // The fragment is mapped only when the type name is one of the fragment's
          // POSSIBLE_TYPES. For any other type name, incitation stays null and checkNotNull on the
          // next line fails with "incitation == null", which fails the read of the whole response.
          if (com.solvevik.app.fragment.Incitation.POSSIBLE_TYPES.contains(conditionalType)) {
            incitation = this.incitationFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(incitation, "incitation == null"));
        }
      }
    }
  }

  /**
   * The root of the response, holding the required incitations list.
   */
  public static class Data implements Operation.Data {
    /**
     * A single list field named "incitations"; the false flag marks it as non-optional in the
     * response.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("incitations", "incitations", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final List<Incitation> incitations;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(List<Incitation> incitations) {
      // The list reference is stored as given, and a null list is rejected.
      this.incitations = Utils.checkNotNull(incitations, "incitations == null");
    }

    public List<Incitation> incitations() {
      return this.incitations;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the list under its field, then each item as a nested object through that
          // Incitation's own marshaller. The cast assumes every item in the list is an Incitation.
          writer.writeList($responseFields[0], Data.this.incitations, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeObject(((Incitation) item).marshaller());
              }
            }
          });
        }
      };
    }

    /**
     * The text is built from the list's own toString and cached on the first call.
     */
    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "Data{"
          + "incitations=" + this.incitations
          + "}";
      }
      return this.$toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // List equality compares elements in order, so the same incitations in a different order
        // are not equal.
        return this.incitations.equals(that.incitations);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once as 1000003 XOR the list's hash. For an empty list, whose hash is 1 under the
      // List contract, h = 1000003 ^ 1 = 1000002.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.incitations.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final Incitation.Mapper incitationFieldMapper = new Incitation.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readList calls the ListReader once per element. Each element is read as a nested object
        // and handed to the single Incitation.Mapper held by this mapper, so every element gets
        // the same __typename and fragment handling.
        final List<Incitation> incitations = reader.readList($responseFields[0], new ResponseReader.ListReader<Incitation>() {
          @Override
          public Incitation read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Incitation>() {
              @Override
              public Incitation read(ResponseReader reader) {
                return incitationFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(incitations);
      }
    }
  }

  /**
   * The constructor is package-private, so outside code gets a Builder only through
   * GetIncitationsQuery.builder().
   */
  public static final class Builder {
    Builder() {
    }

    /**
     * Each call returns a new query instance; with no variables, all instances behave the same.
     */
    public GetIncitationsQuery build() {
      return new GetIncitationsQuery();
    }
  }
}
