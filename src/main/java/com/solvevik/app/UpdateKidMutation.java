/*
 * Defines the updateKid GraphQL mutation for the Apollo client: the operation text, the variables
 * for one kid's id and optional first name, last name and birthday, and the classes that read and
 * write the response. A caller builds an instance through Builder or the constructor, and
 * Variables turns those inputs into both a value map and a sequence of writer calls, in each case
 * sending only inputs that are defined. On a response, Data.Mapper reads the updateKid object,
 * UpdateKid.Mapper reads its kid, status, status code and error strings, and Kid.Mapper passes the
 * kid object on to the KidLight fragment mapper. The response classes have only final fields,
 * cache their string and hash after first use, and each marshaller writes fields in the same order
 * as its class's $responseFields array.
 */
package com.solvevik.app;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.solvevik.app.fragment.KidLight;
import com.solvevik.app.type.CustomType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The unchecked suppression covers the raw List items cast one by one in UpdateKid's list writer.
 */
@SuppressWarnings({"unchecked", "NullableProblems"})
public final class UpdateKidMutation implements Mutation<UpdateKidMutation.Data, UpdateKidMutation.Data, UpdateKidMutation.Variables> {
  // Opaque identifier, returned unchanged by operationId().
  public static final String OPERATION_ID = "ac8d535c5a1b663c44667f0904652c6317507d864af5a2bd0b7b1a024b066797";

  // Full operation text returned by queryDocument(). It holds the mutation plus every fragment the
  // mutation reaches: kidLight pulls in kidFilteredInfosItem, chest and kidUsers, and those in
  // turn use user and purchaseLight. The mappers in this class parse only the top level (updateKid
  // with kid, status, statusCode and errors). The kid's inner fields are read by the KidLight
  // fragment class.
  public static final String QUERY_DOCUMENT = "mutation updateKid($id: ID!, $firstname: String, $lastname: String, $birthday: String) {\n"
      + "  updateKid(input: {id: $id, firstname: $firstname, lastname: $lastname, birthday: $birthday}) {\n"
      + "    __typename\n"
      + "    kid {\n"
      + "      __typename\n"
      + "      ...kidLight\n"
      + "    }\n"
      + "    status\n"
      + "    statusCode\n"
      + "    errors\n"
      + "  }\n"
      + "}\n"
      + "fragment kidLight on Kid {\n"
      + "  __typename\n"
      + "  active\n"
      + "  id\n"
      + "  firstname\n"
      + "  lastname\n"
      + "  kidFilteredInfosItem {\n"
      + "    __typename\n"
      + "    ...kidFilteredInfosItem\n"
      + "  }\n"
      + "  mainChest {\n"
      + "    __typename\n"
      + "    ...chest\n"
      + "  }\n"
      + "  kidUsers {\n"
      + "    __typename\n"
      + "    ...kidUsers\n"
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
      + "fragment chest on Chest {\n"
      + "  __typename\n"
      + "  id\n"
      + "  main\n"
      + "  locked\n"
      + "}\n"
      + "fragment kidUsers on KidUser {\n"
      + "  __typename\n"
      + "  id\n"
      + "  kid {\n"
      + "    __typename\n"
      + "    id\n"
      + "  }\n"
      + "  filteredChestItemsCount(filterStates: [delivered, transcoded], filterType: story)\n"
      + "  kidUserType\n"
      + "  surname\n"
      + "  user {\n"
      + "    __typename\n"
      + "    ...user\n"
      + "  }\n"
      + "}";

  // Constant name reported by name(). It matches the operation name written in QUERY_DOCUMENT.
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "updateKid";
    }
  };

  // Built once in the constructor and never replaced, so variables() returns the same object on
  // every call.
  private final UpdateKidMutation.Variables variables;

  // Every argument must be non-null, including the Input wrappers, so an omitted optional field is
  // passed as Input.absent() and not as null. The id is checked only for null, not for being
  // empty.
  public UpdateKidMutation(@NotNull String id, @NotNull Input<String> firstname,
      @NotNull Input<String> lastname, @NotNull Input<String> birthday) {
    Utils.checkNotNull(id, "id == null");
    Utils.checkNotNull(firstname, "firstname == null");
    Utils.checkNotNull(lastname, "lastname == null");
    Utils.checkNotNull(birthday, "birthday == null");
    variables = new UpdateKidMutation.Variables(id, firstname, lastname, birthday);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  // The response data type and the type handed to callers are the same class here, so the data
  // passes through unchanged.
  @Override
  public UpdateKidMutation.Data wrapData(UpdateKidMutation.Data data) {
    return data;
  }

  @Override
  public UpdateKidMutation.Variables variables() {
    return variables;
  }

  // Returns a new mapper on each call, and each mapper builds its own child mappers, so no mapper
  // state is shared between responses.
  @Override
  public ResponseFieldMapper<UpdateKidMutation.Data> responseFieldMapper() {
    return new UpdateKidMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  // Collects the variables with fluent setters and hands them to the public constructor in
  // build(). Setting the same field twice keeps the last value.
  public static final class Builder {
    /**
     * Starts as null, so build() fails unless id(...) was called first.
     */
    private @NotNull String id;

    /**
     * The optional fields start absent, so a field that is never set is left out of the variables
     * entirely rather than sent as null.
     */
    private @NotNull Input<String> firstname = Input.absent();

    private @NotNull Input<String> lastname = Input.absent();

    private @NotNull Input<String> birthday = Input.absent();

    Builder() {
    }

    public Builder id(@NotNull String id) {
      this.id = id;
      return this;
    }

    /**
     * Input.fromNullable marks the value as defined even when it is null. So firstname(null) sends
     * an explicit null, while never calling this method leaves the key out. lastname and birthday
     * below behave the same way.
     */
    public Builder firstname(@Nullable String firstname) {
      this.firstname = Input.fromNullable(firstname);
      return this;
    }

    public Builder lastname(@Nullable String lastname) {
      this.lastname = Input.fromNullable(lastname);
      return this;
    }

    public Builder birthday(@Nullable String birthday) {
      this.birthday = Input.fromNullable(birthday);
      return this;
    }

    /**
     * Takes a ready-made Input, which lets a caller pass Input.absent() to undo an earlier
     * firstname(...) call. The wrapper itself may not be null.
     */
    public Builder firstnameInput(@NotNull Input<String> firstname) {
      this.firstname = Utils.checkNotNull(firstname, "firstname == null");
      return this;
    }

    public Builder lastnameInput(@NotNull Input<String> lastname) {
      this.lastname = Utils.checkNotNull(lastname, "lastname == null");
      return this;
    }

    public Builder birthdayInput(@NotNull Input<String> birthday) {
      this.birthday = Utils.checkNotNull(birthday, "birthday == null");
      return this;
    }

    /**
     * Only id needs a check here. The three Input fields start absent, and no setter can store a
     * null wrapper, because fromNullable returns a wrapper and the Input setters reject null.
     */
    public UpdateKidMutation build() {
      Utils.checkNotNull(id, "id == null");
      return new UpdateKidMutation(id, firstname, lastname, birthday);
    }
  }

  // Immutable holder of the four variable values, exposed in two forms: valueMap() as a plain map,
  // and marshaller() as typed writes. Both forms follow the same rule for what to include.
  public static final class Variables extends Operation.Variables {
    private final @NotNull String id;

    private final @NotNull Input<String> firstname;

    private final @NotNull Input<String> lastname;

    private final @NotNull Input<String> birthday;

    /**
     * Insertion-ordered, so the map lists id first and then the defined optional inputs in
     * declaration order. It is transient, so Java serialization leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Package-private, so outside code creates Variables only through UpdateKidMutation, which has
     * already rejected null arguments.
     */
    Variables(@NotNull String id, @NotNull Input<String> firstname,
        @NotNull Input<String> lastname, @NotNull Input<String> birthday) {
      this.id = id;
      this.firstname = firstname;
      this.lastname = lastname;
      this.birthday = birthday;
      this.valueMap.put("id", id);
      // An undefined input gets no key at all, while a defined input with a null value gets a key
      // that maps to null. Example: building with id "k1" and lastname(null) only gives {id=k1,
      // lastname=null}.
      if (firstname.defined) {
        this.valueMap.put("firstname", firstname.value);
      }
      if (lastname.defined) {
        this.valueMap.put("lastname", lastname.value);
      }
      if (birthday.defined) {
        this.valueMap.put("birthday", birthday.value);
      }
    }

    public @NotNull String id() {
      return id;
    }

    public @NotNull Input<String> firstname() {
      return firstname;
    }

    public @NotNull Input<String> lastname() {
      return lastname;
    }

    public @NotNull Input<String> birthday() {
      return birthday;
    }

    /**
     * Read-only view over the internal map. The map is filled only in the constructor, so the
     * view's contents do not change afterwards.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes the same keys as valueMap(), in the same order. It goes through the writer so that id
     * is encoded with the ID custom type and the other values as strings.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // id is always written. Each optional field is written only under the same defined check
          // the constructor uses, so an explicit null is written as null, while an absent field is
          // skipped.
          writer.writeCustom("id", CustomType.ID, id);
          if (firstname.defined) {
            writer.writeString("firstname", firstname.value);
          }
          if (lastname.defined) {
            writer.writeString("lastname", lastname.value);
          }
          if (birthday.defined) {
            writer.writeString("birthday", birthday.value);
          }
        }
      };
    }
  }

  // Root of the response: a single nullable updateKid object. It is also the value callers
  // receive, because wrapData returns it as is.
  public static class Data implements Operation.Data {
    /**
     * Describes the one root field. Its input argument is an object, and each member names a
     * variable, so at request time the value is taken from this operation's variables. The true
     * flag marks the field nullable, so a null updateKid in the response yields a Data whose
     * updateKid() returns null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updateKid", "updateKid", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(4)
          .put("id", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "id")
          .build())
        .put("firstname", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "firstname")
          .build())
        .put("lastname", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "lastname")
          .build())
        .put("birthday", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "birthday")
          .build())
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * May be null, as the nullable response field allows, so callers must check updateKid() before
     * using it.
     */
    final UpdateKid updateKid;

    /**
     * Cached toString text. Being volatile, a value written by one thread is visible to others,
     * and a race between threads at worst builds the same string twice.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(@Nullable UpdateKid updateKid) {
      this.updateKid = updateKid;
    }

    public @Nullable UpdateKid updateKid() {
      return this.updateKid;
    }

    /**
     * Writes the object back through the writer, passing null rather than a marshaller when
     * updateKid is absent.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], updateKid != null ? updateKid.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "updateKid=" + updateKid
            + "}";
      }
      return $toString;
    }

    /**
     * Two Data objects are equal when their updateKid values are both null or are equal by value,
     * not by identity.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateKidMutation.Data) {
        UpdateKidMutation.Data that = (UpdateKidMutation.Data) o;
        return ((this.updateKid == null) ? (that.updateKid == null) : this.updateKid.equals(that.updateKid));
      }
      return false;
    }

    /**
     * Combines the fields by multiplying the running value by a fixed constant and XOR-ing in each
     * field's hash, with null contributing 0. The result is cached through $hashCodeMemoized, so
     * the field hashes are computed only once. The same pattern is used in the other classes
     * below.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (updateKid == null) ? 0 : updateKid.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Builds Data from a reader and delegates the nested object to a single UpdateKid.Mapper that
     * it holds.
     */
    public static final class Mapper implements ResponseFieldMapper<UpdateKidMutation.Data> {
      final UpdateKid.Mapper updateKidFieldMapper = new UpdateKid.Mapper();

      @Override
      public UpdateKidMutation.Data map(ResponseReader reader) {
        // The inner reader is called for a present updateKid object. Its result, or null for an
        // absent one, is placed into the new Data.
        final UpdateKid updateKid = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateKid>() {
          @Override
          public UpdateKid read(ResponseReader reader) {
            return updateKidFieldMapper.map(reader);
          }
        });
        return new UpdateKidMutation.Data(updateKid);
      }
    }
  }

  // Payload of the mutation. It holds the updated kid, if any, plus status, statusCode and a list
  // of error strings, all read from the same response object.
  public static class UpdateKid {
    /**
     * The positions in this array link the marshaller to the Mapper, so reordering or inserting
     * fields must be done in both. kid is the only entry marked optional (true); __typename,
     * status, statusCode and errors are required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("kid", "kid", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("status", "status", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("statusCode", "statusCode", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("errors", "errors", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final Kid kid;

    final String status;

    /**
     * Stored as a primitive because the field is declared non-optional in the array above.
     */
    final int statusCode;

    final List<String> errors;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Rejects a null __typename, status or errors, but accepts a null kid. So a payload with
     * errors and no kid still builds, while a missing status fails here.
     */
    public UpdateKid(@NotNull String __typename, @Nullable Kid kid, @NotNull String status,
        int statusCode, @NotNull List<String> errors) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.kid = kid;
      this.status = Utils.checkNotNull(status, "status == null");
      this.statusCode = statusCode;
      this.errors = Utils.checkNotNull(errors, "errors == null");
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable Kid kid() {
      return this.kid;
    }

    public @NotNull String status() {
      return this.status;
    }

    public int statusCode() {
      return this.statusCode;
    }

    public @NotNull List<String> errors() {
      return this.errors;
    }

    /**
     * Writes the fields in array order. kid is written as null when absent, and errors is written
     * item by item through a list writer.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeObject($responseFields[1], kid != null ? kid.marshaller() : null);
          writer.writeString($responseFields[2], status);
          writer.writeInt($responseFields[3], statusCode);
          // Each item is cast to String and written as a plain string, matching how the Mapper
          // reads the list.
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

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateKid{"
            + "__typename=" + __typename + ", "
            + "kid=" + kid + ", "
            + "status=" + status + ", "
            + "statusCode=" + statusCode + ", "
            + "errors=" + errors
            + "}";
      }
      return $toString;
    }

    /**
     * Compares all five fields. kid is compared with a null-aware check, and errors by
     * List.equals, so the order of the error strings matters.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateKid) {
        UpdateKid that = (UpdateKid) o;
        return this.__typename.equals(that.__typename)
         && ((this.kid == null) ? (that.kid == null) : this.kid.equals(that.kid))
         && this.status.equals(that.status)
         && this.statusCode == that.statusCode
         && this.errors.equals(that.errors);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (kid == null) ? 0 : kid.hashCode();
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

    /**
     * Reads the five fields in array order and passes them to the constructor, so a missing
     * required string or list fails the constructor's null checks.
     */
    public static final class Mapper implements ResponseFieldMapper<UpdateKid> {
      final Kid.Mapper kidFieldMapper = new Kid.Mapper();

      @Override
      public UpdateKid map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Kid kid = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Kid>() {
          @Override
          public Kid read(ResponseReader reader) {
            return kidFieldMapper.map(reader);
          }
        });
        final String status = reader.readString($responseFields[2]);
        final int statusCode = reader.readInt($responseFields[3]);
        // Each list item is read as a string, giving the errors list in the same order as in the
        // response.
        final List<String> errors = reader.readList($responseFields[4], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        return new UpdateKid(__typename, kid, status, statusCode, errors);
      }
    }
  }

  // Holds only __typename and the fragment data. Every other selected field of the kid is read and
  // stored by the KidLight fragment class.
  public static class Kid {
    /**
     * The second entry is a fragment spread keyed on __typename with Kid as its possible type.
     * During reading it hands the same object to the fragment mapper along with the concrete type
     * name.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Kid"))
    };

    final @NotNull String __typename;

    /**
     * Never null after construction, because both the constructor and Fragments.Mapper check it.
     */
    private final @NotNull Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Kid(@NotNull String __typename, @NotNull Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @NotNull Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes __typename first and then lets the fragments write into the same writer.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Fragment fields are written into the same object as __typename, not nested under a
          // separate key, because that is where a fragment spread places them in the response.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Kid{"
            + "__typename=" + __typename + ", "
            + "fragments=" + fragments
            + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Kid) {
        Kid that = (Kid) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Wraps the one fragment this selection spreads on Kid. Equality and hashing go through
     * KidLight, so two kids with equal fragment data are equal.
     */
    public static class Fragments {
      final @NotNull KidLight kidLight;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public Fragments(@NotNull KidLight kidLight) {
        this.kidLight = Utils.checkNotNull(kidLight, "kidLight == null");
      }

      public @NotNull KidLight kidLight() {
        return this.kidLight;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final KidLight $kidLight = kidLight;
            if ($kidLight != null) {
              $kidLight.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
              + "kidLight=" + kidLight
              + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          return this.kidLight.equals(that.kidLight);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= kidLight.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Decides from the object's concrete type whether the kidLight fragment applies, and if so
       * reads it from the same reader.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final KidLight.Mapper kidLightFieldMapper = new KidLight.Mapper();

        @Override
        public Fragments map(ResponseReader reader, String conditionalType) {
          KidLight kidLight = null;
          // When the type name from the response is not in KidLight.POSSIBLE_TYPES, kidLight stays
          // null. The check on the next line then throws instead of building Fragments without
          // data.
          if (KidLight.POSSIBLE_TYPES.contains(conditionalType)) {
            kidLight = kidLightFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(kidLight, "kidLight == null"));
        }
      }
    }

    /**
     * Reads __typename first and then the conditional fragment block, producing a Kid only when
     * both are present.
     */
    public static final class Mapper implements ResponseFieldMapper<Kid> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Kid map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readConditional passes the object's concrete type name to the callback, which forwards
        // it to the fragments mapper along with the reader.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Kid(__typename, fragments);
      }
    }
  }
}
