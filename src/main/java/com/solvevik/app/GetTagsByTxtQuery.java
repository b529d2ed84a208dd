/*
 * Defines a GraphQL query that fetches up to 500 tags, optionally narrowed by a list of categories
 * and a label text, along with the types that carry its variables and its result. A caller builds
 * an instance through Builder or the constructor, which packs the two Input values into Variables.
 * The client library then sends QUERY_DOCUMENT together with the output of Variables.marshaller().
 * It parses the reply with the Data.Mapper returned by responseFieldMapper(), which reads the tags
 * list and hands each element to Tag.Mapper. Data and Tag can be written back through their
 * marshallers, and both cache toString and hashCode after the first call.
 */
package com.solvevik.app;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.solvevik.app.type.CustomType;
import com.solvevik.app.type.EnumFilterTag;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GetTagsByTxtQuery implements Query<GetTagsByTxtQuery.Data, GetTagsByTxtQuery.Data, GetTagsByTxtQuery.Variables> {
  /**
   * Opaque constant returned by operationId(); nothing here derives it from QUERY_DOCUMENT at
   * runtime, so the two are only kept alongside each other.
   */
  public static final String OPERATION_ID = "2a58f0b3cb1589a6c9da565843728bfba6c3dbd2b611a34dba1d4371b20fac7f";

  /**
   * The limit of 500 is fixed in the text, so callers can narrow results only through categories
   * and label; the selected field names match the entries of Tag.$responseFields.
   */
  public static final String QUERY_DOCUMENT = "query getTagsByTxt($categories: [EnumFilterTag!], $label: String) {\n"
      + "  tags(limit: 500, categories: $categories, label: $label) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    label\n"
      + "    category\n"
      + "    emoji\n"
      + "  }\n"
      + "}";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override public String name() {
      return "getTagsByTxt";
    }
  };

  /**
   * Built once in the constructor; variables() hands back this same instance on every call.
   */
  private final GetTagsByTxtQuery.Variables variables;

  /**
   * Both arguments must be non-null Input objects. An absent Input leaves that variable out of the
   * request, while a defined one is sent even when it holds null.
   */
  public GetTagsByTxtQuery(Input<List<EnumFilterTag>> categories,
      Input<String> label) {
    Utils.checkNotNull(categories, "categories == null");
    Utils.checkNotNull(label, "label == null");
    variables = new GetTagsByTxtQuery.Variables(categories, label);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetTagsByTxtQuery.Data wrapData(GetTagsByTxtQuery.Data data) {
    return data;
  }

  @Override
  public GetTagsByTxtQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetTagsByTxtQuery.Data> responseFieldMapper() {
    return new GetTagsByTxtQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    /**
     * Starts absent, so a builder with no setter call produces a query with no categories variable
     * at all.
     */
    private Input<List<EnumFilterTag>> categories = Input.absent();

    private Input<String> label = Input.absent();

    Builder() {
    }

    /**
     * Input.fromNullable marks the value as defined even when it is null, so passing null here
     * sends an explicit null instead of omitting the variable; categoriesInput(Input.absent())
     * omits it.
     */
    public Builder categories(List<EnumFilterTag> categories) {
      this.categories = Input.fromNullable(categories);
      return this;
    }

    /**
     * Same rule as categories: null becomes a defined null label, not an absent one.
     */
    public Builder label(String label) {
      this.label = Input.fromNullable(label);
      return this;
    }

    /**
     * Sets the {@link GetTagsByTxtQuery.Variables#categories() categories} input variable with an {@link Input},
     * which explicitly states via {@link Input#defined} whether {@link Input#value} is sent to the server
     * @return builder instance
     * @see GetTagsByTxtQuery.Variables#categories() categories field docs
     */
    public Builder categoriesInput(Input<List<EnumFilterTag>> categories) {
      this.categories = Utils.checkNotNull(categories, "categories == null");
      return this;
    }

    /**
     * Sets the {@link GetTagsByTxtQuery.Variables#label() label} input variable with an {@link Input},
     * which explicitly states via {@link Input#defined} whether {@link Input#value} is sent to the server
     * @return builder instance
     * @see GetTagsByTxtQuery.Variables#label() label field docs
     */
    public Builder labelInput(Input<String> label) {
      this.label = Utils.checkNotNull(label, "label == null");
      return this;
    }

    /**
     * Each call creates a new query from the current values. Later setter calls replace the
     * builder's fields and do not reach queries already built.
     */
    public GetTagsByTxtQuery build() {
      return new GetTagsByTxtQuery(categories, label);
    }
  }

  /**
   * Immutable result row for one tag. The constructor rejects null for the four required fields,
   * while emoji may be null.
   */
  public static class Tag {
    /**
     * Positions 0 to 4 are the contract shared by marshaller() and Mapper.map(), which both
     * address fields by index. The boolean marks nullability, and only emoji is nullable. category
     * is declared as a plain string and converted to EnumFilterTag on read.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.emptyList()),
      ResponseField.forString("label", "label", null, false, Collections.emptyList()),
      ResponseField.forString("category", "category", null, false, Collections.emptyList()),
      ResponseField.forString("emoji", "emoji", null, true, Collections.emptyList())
    };

    final String __typename;

    final String id;

    final String label;

    final EnumFilterTag category;

    final String emoji;

    /**
     * Caches for toString and hashCode; transient keeps them out of serialized form and volatile
     * makes a written value visible to other threads. Threads that race each compute the same
     * result from the final fields.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Tag(String __typename, String id, String label,
        EnumFilterTag category, String emoji) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.label = Utils.checkNotNull(label, "label == null");
      this.category = Utils.checkNotNull(category, "category == null");
      this.emoji = emoji;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * Identifiant unique
     */
    public String id() {
      return this.id;
    }

    public String label() {
      return this.label;
    }

    public EnumFilterTag category() {
      return this.category;
    }

    public String emoji() {
      return this.emoji;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], GetTagsByTxtQuery.Tag.this.__typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], GetTagsByTxtQuery.Tag.this.id);
          writer.writeString($responseFields[2], GetTagsByTxtQuery.Tag.this.label);
          // The enum is written as its raw string form, matching how Mapper reads it back as a
          // string.
          writer.writeString($responseFields[3], GetTagsByTxtQuery.Tag.this.category.rawValue());
          writer.writeString($responseFields[4], GetTagsByTxtQuery.Tag.this.emoji);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Tag{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "label=" + label + ", "
          + "category=" + category + ", "
          + "emoji=" + emoji
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetTagsByTxtQuery.Tag) {
        GetTagsByTxtQuery.Tag that = (GetTagsByTxtQuery.Tag) o;
        // Only emoji needs a null-safe comparison, because the constructor guarantees the other
        // four fields are non-null.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.label.equals(that.label)
         && this.category.equals(that.category)
         && ((this.emoji == null) ? (that.emoji == null) : this.emoji.equals(that.emoji));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, so field
        // order matters; a null emoji contributes 0.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= label.hashCode();
        h *= 1000003;
        h ^= category.hashCode();
        h *= 1000003;
        h ^= (emoji == null) ? 0 : emoji.hashCode();
        // The hash is stored before the flag is set, so a thread that sees the flag as true also
        // sees the stored value.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetTagsByTxtQuery.Tag> {
      @Override
      public GetTagsByTxtQuery.Tag map(ResponseReader reader) {
        // Reads follow the same indices as $responseFields.
        final String __typename = reader.readString($responseFields[0]);
        final String id = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String label = reader.readString($responseFields[2]);
        final EnumFilterTag category;
        String categoryStr = reader.readString($responseFields[3]);
        // A missing category leaves null here, and the Tag constructor's checkNotNull then rejects
        // it.
        if(categoryStr!=null) {
            category = EnumFilterTag.safeValueOf(categoryStr);
        } else {
            category = null;
        }
        final String emoji = reader.readString($responseFields[4]);
        return new GetTagsByTxtQuery.Tag(__typename, id, label, category, emoji);
      }
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the single tags field and its arguments: the literal limit 500, plus categories
     * and label given as Variable references by name, which the library resolves against the
     * operation's variables.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("tags", "tags", new UnmodifiableMapBuilder<String, Object>(3)
        .put("limit", 500)
        .put("categories", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "categories")
        .build())
        .put("label", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "label")
        .build())
      .build(), false, Collections.emptyList())
    };

    final List<GetTagsByTxtQuery.Tag> tags;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * A null list is rejected, but an empty list is accepted.
     */
    public Data(List<GetTagsByTxtQuery.Tag> tags) {
      this.tags = Utils.checkNotNull(tags, "tags == null");
    }

    /**
     * Tableaux des tags
     */
    public List<GetTagsByTxtQuery.Tag> tags() {
      return this.tags;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each element is written as a nested object through its own Tag marshaller; the cast
          // expects every list item to be a Tag.
          writer.writeList($responseFields[0], GetTagsByTxtQuery.Data.this.tags, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeObject(((GetTagsByTxtQuery.Tag) item).marshaller());
              }
            }
          });
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "tags=" + tags
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetTagsByTxtQuery.Data) {
        GetTagsByTxtQuery.Data that = (GetTagsByTxtQuery.Data) o;
        return this.tags.equals(that.tags);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example: with an empty tags list, whose List hash is 1, h becomes 1 * 1000003 ^ 1
        // = 1000002.
        int h = 1;
        h *= 1000003;
        h ^= tags.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetTagsByTxtQuery.Data> {
      /**
       * One Tag.Mapper is created per Data.Mapper and reused for every list element, which works
       * because Tag.Mapper holds no fields.
       */
      final GetTagsByTxtQuery.Tag.Mapper tagFieldMapper = new GetTagsByTxtQuery.Tag.Mapper();

      @Override
      public GetTagsByTxtQuery.Data map(ResponseReader reader) {
        // readList calls this ListReader once per element; each item is read as a nested object
        // and passed to tagFieldMapper.
        final List<GetTagsByTxtQuery.Tag> tags = reader.readList($responseFields[0], new ResponseReader.ListReader<GetTagsByTxtQuery.Tag>() {
          @Override
          public GetTagsByTxtQuery.Tag read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetTagsByTxtQuery.Tag>() {
              @Override
              public GetTagsByTxtQuery.Tag read(ResponseReader reader) {
                return tagFieldMapper.map(reader);
              }
            });
          }
        });
        return new GetTagsByTxtQuery.Data(tags);
      }
    }
  }

  public static final class Variables extends Operation.Variables {
    private final Input<List<EnumFilterTag>> categories;

    private final Input<String> label;

    /**
     * LinkedHashMap keeps insertion order, so categories comes before label. Only defined inputs
     * are added: absent categories with label "pizza" gives {label=pizza}.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(Input<List<EnumFilterTag>> categories, Input<String> label) {
      this.categories = categories;
      this.label = label;
      if (categories.defined) {
        this.valueMap.put("categories", categories.value);
      }
      if (label.defined) {
        this.valueMap.put("label", label.value);
      }
    }

    public Input<List<EnumFilterTag>> categories() {
      return this.categories;
    }

    public Input<String> label() {
      return this.label;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view over the map, which the constructor fills completely.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // A defined categories input holding null is written as a null list, because the
          // ListWriter argument is null in that case. Inside a list, null entries are written as
          // null strings and the others as rawValue().
          if (GetTagsByTxtQuery.Variables.this.categories.defined) {
            writer.writeList("categories", GetTagsByTxtQuery.Variables.this.categories.value != null ? new InputFieldWriter.ListWriter() {
              @Override
              public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
                for (EnumFilterTag $item : GetTagsByTxtQuery.Variables.this.categories.value) {
                  listItemWriter.writeString($item != null ? $item.rawValue() : null);
                }
              }
            } : null);
          }
          // Uses the same defined check as the constructor, so the written variables match the
          // keys in valueMap.
          if (GetTagsByTxtQuery.Variables.this.label.defined) {
            writer.writeString("label", GetTagsByTxtQuery.Variables.this.label.value);
          }
        }
      };
    }
  }
}
