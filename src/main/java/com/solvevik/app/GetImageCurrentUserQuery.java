/*
 * Describes a GraphQL query with no variables that asks the server for the current user ("whoami")
 * and gets back that user's typename, ID and small avatar URL. The query object supplies fixed
 * text, identifier and name, plus the library's shared empty variables. responseFieldMapper
 * returns a Data.Mapper, which reads the optional "whoami" object through Whoami.Mapper into
 * immutable values. whoami and urlToUserAvatar may be null, so their constructors accept null for
 * them and equals and hashCode test for null explicitly. The Data and Whoami marshallers write
 * fields back in their responseFields order.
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

import java.util.Collections;

public final class GetImageCurrentUserQuery implements Query<GetImageCurrentUserQuery.Data, GetImageCurrentUserQuery.Data, Operation.Variables> {
  public static final String OPERATION_ID = "e2ddb50f43a3a537f5c08d944a0de022942f13a4f5c5c3406e7fa733eb6a21e8";

  /**
   * The avatar size is a literal argument written into the query text, and the urlToUserAvatar
   * descriptor carries the same version argument.
   */
  public static final String QUERY_DOCUMENT = "query getImageCurrentUser {\n"
      + "  whoami {\n"
      + "    __typename\n"
      + "    id\n"
      + "    urlToUserAvatar(version: small)\n"
      + "  }\n"
      + "}";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "getImageCurrentUser";
    }
  };

  private final Operation.Variables variables;

  public GetImageCurrentUserQuery() {
    // The query text declares no variables, so the shared empty instance from Operation is stored
    // and returned by variables().
    variables = Operation.EMPTY_VARIABLES;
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
  public GetImageCurrentUserQuery.Data wrapData(GetImageCurrentUserQuery.Data data) {
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetImageCurrentUserQuery.Data> responseFieldMapper() {
    return new GetImageCurrentUserQuery.Data.Mapper();
  }

  public static GetImageCurrentUserQuery.Builder builder() {
    return new GetImageCurrentUserQuery.Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static class Data implements Operation.Data {
    /**
     * The true flag marks whoami as optional, and no arguments are passed, so Data must accept a
     * null value here.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forObject("whoami", "whoami", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final GetImageCurrentUserQuery.Whoami whoami;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(GetImageCurrentUserQuery.Whoami whoami) {
      // No null check is made, unlike the required fields, because whoami is optional.
      this.whoami = whoami;
    }

    public GetImageCurrentUserQuery.Whoami whoami() {
      return whoami;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null whoami is written as a null object instead of calling marshaller() on it, which
          // would throw NullPointerException.
          writer.writeObject(responseFields[0], whoami != null ? whoami.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "whoami=" + whoami
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetImageCurrentUserQuery.Data) {
        GetImageCurrentUserQuery.Data that = (GetImageCurrentUserQuery.Data) o;
        // Two Data objects with null whoami are equal; one with a null whoami and one with a
        // non-null whoami are not.
        return (this.whoami == null) ? (that.whoami == null) : this.whoami.equals(that.whoami);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // A null whoami contributes 0 to the XOR, so in that case the hash is 1 * 1000003 ^ 0 =
        // 1000003.
        h ^= (whoami == null) ? 0 : whoami.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetImageCurrentUserQuery.Data> {
      /**
       * One Whoami.Mapper is kept per Data.Mapper and reused for every response it reads.
       */
      final GetImageCurrentUserQuery.Whoami.Mapper whoamiFieldMapper = new GetImageCurrentUserQuery.Whoami.Mapper();

      @Override
      public GetImageCurrentUserQuery.Data map(ResponseReader reader) {
        final GetImageCurrentUserQuery.Whoami whoami = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<GetImageCurrentUserQuery.Whoami>() {
          @Override
          public GetImageCurrentUserQuery.Whoami read(ResponseReader reader) {
            return whoamiFieldMapper.map(reader);
          }
        });
        return new GetImageCurrentUserQuery.Data(whoami);
      }
    }
  }

  public static class Whoami {
    /**
     * id is declared with the ID custom type, so it is read and written through readCustomType and
     * writeCustom; urlToUserAvatar carries the literal argument version = "small" and is the only
     * optional field.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("urlToUserAvatar", "urlToUserAvatar", new UnmodifiableMapBuilder<String, Object>(1)
        .put("version", "small")
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    final String urlToUserAvatar;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Whoami(String __typename, String id, String urlToUserAvatar) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      // urlToUserAvatar is optional, so it is stored without a null check, while the other two
      // must be non-null.
      this.urlToUserAvatar = urlToUserAvatar;
    }

    public String __typename() {
      return __typename;
    }

    public String id() {
      return id;
    }

    public String urlToUserAvatar() {
      return urlToUserAvatar;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], __typename);
          // The cast holds because responseFields[1] is built with forCustomType.
          writer.writeCustom((ResponseField.CustomTypeField) responseFields[1], id);
          writer.writeString(responseFields[2], urlToUserAvatar);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Whoami{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "urlToUserAvatar=" + urlToUserAvatar
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetImageCurrentUserQuery.Whoami) {
        GetImageCurrentUserQuery.Whoami that = (GetImageCurrentUserQuery.Whoami) o;
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.urlToUserAvatar == null) ? (that.urlToUserAvatar == null) : this.urlToUserAvatar.equals(that.urlToUserAvatar));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Mixes the hashes in field order as in Data, and a null urlToUserAvatar contributes 0 to
        // the last XOR.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (urlToUserAvatar == null) ? 0 : urlToUserAvatar.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetImageCurrentUserQuery.Whoami> {
      @Override
      public GetImageCurrentUserQuery.Whoami map(ResponseReader reader) {
        final String __typename = reader.readString(responseFields[0]);
        // The value read for the ID custom type is cast to String, so the mapping for that type
        // must produce a String here, or the cast throws ClassCastException.
        final String id = (String) reader.readCustomType((ResponseField.CustomTypeField) responseFields[1]);
        final String urlToUserAvatar = reader.readString(responseFields[2]);
        return new GetImageCurrentUserQuery.Whoami(__typename, id, urlToUserAvatar);
      }
    }
  }

  /**
   * Builder has no setters because the query takes no variables; build returns a new query with
   * empty variables.
   */
  public static final class Builder {
    Builder() {
    }

    public GetImageCurrentUserQuery build() {
      return new GetImageCurrentUserQuery();
    }
  }
}
