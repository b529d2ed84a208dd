/*
 * Describes one GraphQL query that fetches a user's first and last name by ID, for use with the
 * Apollo client API. The query object holds the fixed query text, its identifier and name, and a
 * Variables instance that carries the id. responseFieldMapper hands out a Data.Mapper, which reads
 * the response's "user" object through User.Mapper into immutable value objects. Data and User can
 * also write themselves back out through their marshallers, field by field in the order of their
 * responseFields arrays. Construction needs a non-null id, given either directly or through
 * Builder.
 */
package com.solvevik.app;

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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GetFirstnameLastnameUserQuery implements Query<GetFirstnameLastnameUserQuery.Data, GetFirstnameLastnameUserQuery.Data, GetFirstnameLastnameUserQuery.Variables> {
  public static final String OPERATION_ID = "70ccb31f076e8456ede7d1c2eb494bb83fe853726fde24d896154f907da13619";

  /**
   * Query text sent to the server; its $id variable is filled from Variables.valueMap, and the
   * fields it selects must stay in step with the names in Data.responseFields and
   * User.responseFields.
   */
  public static final String QUERY_DOCUMENT = "query getFirstnameLastnameUser($id: ID!) {\n"
      + "  user(id: $id) {\n"
      + "    __typename\n"
      + "    firstname\n"
      + "    lastname\n"
      + "  }\n"
      + "}";

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "getFirstnameLastnameUser";
    }
  };

  private final GetFirstnameLastnameUserQuery.Variables variables;

  /**
   * The null check is made here as well as in Builder.build because this constructor is public; a
   * null id fails before any Variables is created.
   */
  public GetFirstnameLastnameUserQuery(String id) {
    Utils.checkNotNull(id, "id == null");
    variables = new GetFirstnameLastnameUserQuery.Variables(id);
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
  public GetFirstnameLastnameUserQuery.Data wrapData(GetFirstnameLastnameUserQuery.Data data) {
    return data;
  }

  @Override
  public GetFirstnameLastnameUserQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetFirstnameLastnameUserQuery.Data> responseFieldMapper() {
    return new GetFirstnameLastnameUserQuery.Data.Mapper();
  }

  public static GetFirstnameLastnameUserQuery.Builder builder() {
    return new GetFirstnameLastnameUserQuery.Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static class Data implements Operation.Data {
    /**
     * The "user" field takes one argument, id, whose value is marked as a reference to the
     * operation variable named "id" rather than a literal, matching user(id: $id) in the query
     * text; the false flag marks the field as non-optional.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forObject("user", "user", new UnmodifiableMapBuilder<String, Object>(1)
        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "id")
        .build())
      .build(), false, Collections.<ResponseField.Condition>emptyList())
    };

    final GetFirstnameLastnameUserQuery.User user;

    /**
     * These three transient volatile fields cache toString and hashCode; they can be filled lazily
     * because the fields they derive from are final, so every computation gives the same value.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(GetFirstnameLastnameUserQuery.User user) {
      // user is non-optional in responseFields, so a null user makes construction fail instead of
      // yielding a Data without one.
      this.user = Utils.checkNotNull(user, "user == null");
    }

    public GetFirstnameLastnameUserQuery.User user() {
      return user;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the nested user through its own marshaller, under the same field descriptor
          // that is used for reading.
          writer.writeObject(responseFields[0], user.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Two threads may both see null and build the string twice; the results are equal, so
      // whichever write lands last gives the same value.
      if ($toString == null) {
        $toString = "Data{"
          + "user=" + user
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetFirstnameLastnameUserQuery.Data) {
        GetFirstnameLastnameUserQuery.Data that = (GetFirstnameLastnameUserQuery.Data) o;
        // Equality delegates to User.equals, which compares all three strings.
        return this.user.equals(that.user);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The cache is marked by a flag rather than a zero check because a computed hash may be 0.
      // For example, h starts at 1, becomes 1000003 after the multiply and is then XORed with
      // user.hashCode(), so a user hash of 1000003 gives 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= user.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetFirstnameLastnameUserQuery.Data> {
      /**
       * One User.Mapper is kept per Data.Mapper and reused for every response this mapper reads.
       */
      final GetFirstnameLastnameUserQuery.User.Mapper userFieldMapper = new GetFirstnameLastnameUserQuery.User.Mapper();

      @Override
      public GetFirstnameLastnameUserQuery.Data map(ResponseReader reader) {
        final GetFirstnameLastnameUserQuery.User user = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<GetFirstnameLastnameUserQuery.User>() {
          @Override
          public GetFirstnameLastnameUserQuery.User read(ResponseReader reader) {
            return userFieldMapper.map(reader);
          }
        });
        return new GetFirstnameLastnameUserQuery.Data(user);
      }
    }
  }

  public static class User {
    /**
     * All three fields are plain, non-optional strings with no arguments; their order here fixes
     * the indices used by the marshaller and by Mapper.
     */
    static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("firstname", "firstname", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lastname", "lastname", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String firstname;

    final String lastname;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public User(String __typename, String firstname, String lastname) {
      // Every field is required, so a null for any of them makes construction fail with a message
      // naming that field.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.firstname = Utils.checkNotNull(firstname, "firstname == null");
      this.lastname = Utils.checkNotNull(lastname, "lastname == null");
    }

    public String __typename() {
      return __typename;
    }

    public String firstname() {
      return firstname;
    }

    public String lastname() {
      return lastname;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], __typename);
          writer.writeString(responseFields[1], firstname);
          writer.writeString(responseFields[2], lastname);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "User{"
          + "__typename=" + __typename + ", "
          + "firstname=" + firstname + ", "
          + "lastname=" + lastname
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetFirstnameLastnameUserQuery.User) {
        GetFirstnameLastnameUserQuery.User that = (GetFirstnameLastnameUserQuery.User) o;
        // No null checks are needed because the constructor rejects null for all three fields.
        return this.__typename.equals(that.__typename)
         && this.firstname.equals(that.firstname)
         && this.lastname.equals(that.lastname);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Combines the three string hashes in field order, multiplying by 1000003 before each XOR,
        // and int overflow wraps. For hashes a, b and c the result is ((1000003 ^ a) * 1000003 ^
        // b) * 1000003 ^ c, so swapping firstname and lastname usually changes the hash.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= firstname.hashCode();
        h *= 1000003;
        h ^= lastname.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetFirstnameLastnameUserQuery.User> {
      @Override
      public GetFirstnameLastnameUserQuery.User map(ResponseReader reader) {
        // The reads use the descriptors in responseFields order, so any change to that array must
        // also be made here and in the constructor call.
        final String __typename = reader.readString(responseFields[0]);
        final String firstname = reader.readString(responseFields[1]);
        final String lastname = reader.readString(responseFields[2]);
        return new GetFirstnameLastnameUserQuery.User(__typename, firstname, lastname);
      }
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Holds the id under the key "id", the name QUERY_DOCUMENT declares for the variable;
     * LinkedHashMap keeps insertion order, and transient leaves the map out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final String id;

    /**
     * Package-private and does no null check itself; the query's public constructor checks the id
     * before calling it.
     */
    Variables(String id) {
      this.id = id;
      this.valueMap.put("id", id);
    }

    public String id() {
      return id;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so only this class can change the map.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The id is written as the ID custom type rather than a plain string, matching the ID!
          // type declared for $id in the query text.
          writer.writeCustom("id", CustomType.ID, id);
        }
      };
    }
  }

  /**
   * Mutable helper for setting the id by name; each call to id overwrites the previous value.
   */
  public static final class Builder {
    private String id;

    Builder() {
    }

    public GetFirstnameLastnameUserQuery.Builder id(String id) {
      this.id = id;
      return this;
    }

    public GetFirstnameLastnameUserQuery build() {
      // build fails when id was never set or was set to null, before the query constructor repeats
      // the same check.
      Utils.checkNotNull(id, "id == null");
      return new GetFirstnameLastnameUserQuery(id);
    }
  }
}
