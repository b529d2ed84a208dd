/*
 * Defines a fixed GraphQL query that fetches up to 500 tags of the theme category, with no
 * variables, along with the types that hold its result. Every instance carries
 * Operation.EMPTY_VARIABLES, so all instances send the same document. The client calls
 * responseFieldMapper() to get a Data.Mapper, which reads the tags list and builds each element
 * with Tag.Mapper. Data and Tag can be written back through their marshallers, and they cache
 * toString and hashCode after first use.
 */
package com.solvevik.app;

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

import java.util.Collections;
import java.util.List;

public final class GetTagsQuery implements Query<GetTagsQuery.Data, GetTagsQuery.Data, Operation.Variables> {
  /**
   * Opaque constant returned by operationId(), kept alongside QUERY_DOCUMENT and not computed from
   * it.
   */
  public static final String OPERATION_ID = "3cce15c85dddfee2aecf382420f136c43854a2e1e7f7fdf8a622e14f71a528d3";

  /**
   * Both the limit and the category filter are literals. Changing which tags are fetched means
   * editing this text, and the argument map in Data.$responseFields describes these same literals.
   */
  public static final String QUERY_DOCUMENT = "query getTags {\n"
      + "  tags(limit: 500, categories: [theme]) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    label\n"
      + "    category\n"
      + "    emoji\n"
      + "  }\n"
      + "}";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override public String name() {
      return "getTags";
    }
  };

  /**
   * Shared empty variables object. There is nothing to set, so Builder offers no setters.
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

  @Override
  public GetTagsQuery.Data wrapData(GetTagsQuery.Data data) {
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetTagsQuery.Data> responseFieldMapper() {
    return new GetTagsQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    Builder() {
    }

    /**
     * Builds a new query on each call; instances carry no per-instance state beyond the shared
     * empty variables.
     */
    public GetTagsQuery build() {
      return new GetTagsQuery();
    }
  }

  /**
   * Immutable tag row. __typename, id, label and category are rejected when null, while emoji may
   * be null.
   */
  public static class Tag {
    /**
     * Positions 0 to 4 are shared by marshaller() and Mapper.map(), which address fields by index.
     * Only emoji is marked nullable, and category is read as a string before conversion to
     * EnumFilterTag.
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
     * Lazily filled caches; volatile makes a written value visible across threads, and a race only
     * recomputes the same value.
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
          writer.writeString($responseFields[0], GetTagsQuery.Tag.this.__typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], GetTagsQuery.Tag.this.id);
          writer.writeString($responseFields[2], GetTagsQuery.Tag.this.label);
          // Written as the enum's raw string, the same form Mapper reads back.
          writer.writeString($responseFields[3], GetTagsQuery.Tag.this.category.rawValue());
          writer.writeString($responseFields[4], GetTagsQuery.Tag.this.emoji);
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
      if (o instanceof GetTagsQuery.Tag) {
        GetTagsQuery.Tag that = (GetTagsQuery.Tag) o;
        // emoji is compared null-safely because it is the only field the constructor allows to be
        // null.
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
        // Starting from 1, each step multiplies by 1000003 and XORs the next field's hash, so
        // swapping two field values generally changes the result; a null emoji contributes 0.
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
        // The value is stored before the flag, so a reader that sees the flag set also sees the
        // hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetTagsQuery.Tag> {
      @Override
      public GetTagsQuery.Tag map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String label = reader.readString($responseFields[2]);
        final EnumFilterTag category;
        String categoryStr = reader.readString($responseFields[3]);
        // A missing category leaves null, which the Tag constructor's checkNotNull then rejects.
        if(categoryStr!=null) {
            category = EnumFilterTag.safeValueOf(categoryStr);
        } else {
            category = null;
        }
        final String emoji = reader.readString($responseFields[4]);
        return new GetTagsQuery.Tag(__typename, id, label, category, emoji);
      }
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Records the tags arguments: limit 500, and categories as the literal text [theme] rather
     * than a variable reference.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("tags", "tags", new UnmodifiableMapBuilder<String, Object>(2)
        .put("limit", 500)
        .put("categories", "[theme]")
      .build(), false, Collections.emptyList())
    };

    final List<GetTagsQuery.Tag> tags;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(List<GetTagsQuery.Tag> tags) {
      // A null list is rejected; an empty list is accepted.
      this.tags = Utils.checkNotNull(tags, "tags == null");
    }

    /**
     * Tableaux des tags
     */
    public List<GetTagsQuery.Tag> tags() {
      return this.tags;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeList($responseFields[0], GetTagsQuery.Data.this.tags, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                // Each item is cast to Tag and written as a nested object through its own
                // marshaller.
                listItemWriter.writeObject(((GetTagsQuery.Tag) item).marshaller());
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
      if (o instanceof GetTagsQuery.Data) {
        GetTagsQuery.Data that = (GetTagsQuery.Data) o;
        return this.tags.equals(that.tags);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Worked example: a list holding one tag with hash t has List hash 31 + t, so h = 1000003
        // ^ (31 + t).
        h ^= tags.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetTagsQuery.Data> {
      /**
       * Created once per Data.Mapper and reused for every element, since Tag.Mapper keeps no
       * state.
       */
      final GetTagsQuery.Tag.Mapper tagFieldMapper = new GetTagsQuery.Tag.Mapper();

      @Override
      public GetTagsQuery.Data map(ResponseReader reader) {
        // readList calls this reader once per element, and each element is parsed as a nested
        // object by tagFieldMapper.
        final List<GetTagsQuery.Tag> tags = reader.readList($responseFields[0], new ResponseReader.ListReader<GetTagsQuery.Tag>() {
          @Override
          public GetTagsQuery.Tag read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<GetTagsQuery.Tag>() {
              @Override
              public GetTagsQuery.Tag read(ResponseReader reader) {
                return tagFieldMapper.map(reader);
              }
            });
          }
        });
        return new GetTagsQuery.Data(tags);
      }
    }
  }
}
