/*
 * Wraps one GraphQL mutation that creates a kid under a supervisor, together with the typed model
 * of its response. The constructor or Builder checks the three required strings and stores them in
 * Variables, whose marshaller writes them into the request next to QUERY_DOCUMENT, OPERATION_ID
 * and OPERATION_NAME. Parsing runs top-down: Data.Mapper reads the createKidForSupervisor object
 * through CreateKidForSupervisor.Mapper, which reads kid through Kid.Mapper, which passes the
 * kid's typename to Fragments.Mapper to build a KidLight. Each response class also has a
 * marshaller that writes the same fields back in the order of its $responseFields array, and each
 * lazily caches its toString and hashCode.
 */
package com.solvevik.app;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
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

public final class CreateKidForSupervisorMutation implements Mutation<CreateKidForSupervisorMutation.Data, CreateKidForSupervisorMutation.Data, CreateKidForSupervisorMutation.Variables> {
  /**
   * Returned unchanged by operationId(); it is a fixed literal and is not computed from
   * QUERY_DOCUMENT at run time, so editing the document text does not change this value.
   */
  public static final String OPERATION_ID = "018a44daf897764585ff8a93ecaeee8baf2768cdf19cf81117c4c4bfdde45f9f";

  /**
   * The variables are declared non-null (String!, String!, ID!), which matches the null checks in
   * the constructor and in Builder.build. The fragment definitions after the mutation are needed
   * because kid spreads kidLight, which spreads kidFilteredInfosItem, chest and kidUsers, and
   * those spread user and purchaseLight. The selection under createKidForSupervisor must stay in
   * step with the $responseFields arrays of the classes below.
   */
  public static final String QUERY_DOCUMENT = "mutation createKidForSupervisor($firstname: String!, $surname: String!, $supervisorId: ID!) {\n"
      + "  createKidForSupervisor(input: {firstname: $firstname, surname: $surname, supervisorId: $supervisorId}) {\n"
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

  /**
   * A single shared instance returned by name(); its string matches the operation name written in
   * QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "createKidForSupervisor";
    }
  };

  /**
   * Set once in the constructor and never replaced, so a built mutation always sends the same
   * values.
   */
  private final CreateKidForSupervisorMutation.Variables variables;

  /**
   * Each argument is checked before Variables is built. A null fails here with a message naming
   * the parameter, not later when the request is marshalled.
   */
  public CreateKidForSupervisorMutation(String firstname, String surname,
      String supervisorId) {
    Utils.checkNotNull(firstname, "firstname == null");
    Utils.checkNotNull(surname, "surname == null");
    Utils.checkNotNull(supervisorId, "supervisorId == null");
    variables = new CreateKidForSupervisorMutation.Variables(firstname, surname, supervisorId);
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
  public CreateKidForSupervisorMutation.Data wrapData(CreateKidForSupervisorMutation.Data data) {
    return data;
  }

  @Override
  public CreateKidForSupervisorMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<CreateKidForSupervisorMutation.Data> responseFieldMapper() {
    return new CreateKidForSupervisorMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Setters accept null and return the same builder for chaining. Nulls are caught only in
   * build(), and each build() creates a new mutation from the values set at that moment.
   */
  public static final class Builder {
    private String firstname;

    private String surname;

    private String supervisorId;

    /**
     * Package-private, so outside code obtains a builder through the static builder() method.
     */
    Builder() {
    }

    public Builder firstname(String firstname) {
      this.firstname = firstname;
      return this;
    }

    public Builder surname(String surname) {
      this.surname = surname;
      return this;
    }

    public Builder supervisorId(String supervisorId) {
      this.supervisorId = supervisorId;
      return this;
    }

    /**
     * The same three values are checked again by the constructor it calls, so a null fails with
     * the same message either way.
     */
    public CreateKidForSupervisorMutation build() {
      Utils.checkNotNull(firstname, "firstname == null");
      Utils.checkNotNull(surname, "surname == null");
      Utils.checkNotNull(supervisorId, "supervisorId == null");
      return new CreateKidForSupervisorMutation(firstname, surname, supervisorId);
    }
  }

  /**
   * Keeps the values twice: as typed fields for the accessors and the input marshaller, and as a
   * name-keyed map for valueMap().
   */
  public static final class Variables extends Operation.Variables {
    private final String firstname;

    private final String surname;

    private final String supervisorId;

    /**
     * A LinkedHashMap keeps insertion order, so valueMap() lists firstname, surname, then
     * supervisorId. Being transient, the map is left out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(String firstname, String surname, String supervisorId) {
      this.firstname = firstname;
      this.surname = surname;
      this.supervisorId = supervisorId;
      this.valueMap.put("firstname", firstname);
      this.valueMap.put("surname", surname);
      this.valueMap.put("supervisorId", supervisorId);
    }

    public String firstname() {
      return firstname;
    }

    public String surname() {
      return surname;
    }

    public String supervisorId() {
      return supervisorId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so they cannot add or remove variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The keys written here must match the variable names in QUERY_DOCUMENT. firstname and
          // surname are plain strings, while supervisorId goes through writeCustom with
          // CustomType.ID because the document declares it as ID!.
          writer.writeString("firstname", firstname);
          writer.writeString("surname", surname);
          writer.writeCustom("supervisorId", CustomType.ID, supervisorId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One field whose arguments describe the input object. Each entry of kind Variable names the
     * operation variable that supplies it, so the field carries the same arguments as the
     * document. The true flag marks the field as optional, which is why Data accepts a null value.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("createKidForSupervisor", "createKidForSupervisor", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(3)
          .put("firstname", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "firstname")
          .build())
          .put("surname", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "surname")
          .build())
          .put("supervisorId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "supervisorId")
          .build())
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * May be null: the marshaller, toString, equals and hashCode all allow for that.
     */
    final CreateKidForSupervisor createKidForSupervisor;

    public Data(CreateKidForSupervisor createKidForSupervisor) {
      this.createKidForSupervisor = createKidForSupervisor;
    }

    public CreateKidForSupervisor createKidForSupervisor() {
      return this.createKidForSupervisor;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When the field is null, writeObject gets a null marshaller instead of a nested one.
          writer.writeObject($responseFields[0], createKidForSupervisor != null ? createKidForSupervisor.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built on first call and cached in a volatile field. Two threads may both build it, but
      // they produce equal strings because the fields are final.
      if ($toString == null) {
        $toString = "Data{"
          + "createKidForSupervisor=" + createKidForSupervisor
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateKidForSupervisorMutation.Data) {
        CreateKidForSupervisorMutation.Data that = (CreateKidForSupervisorMutation.Data) o;
        return ((this.createKidForSupervisor == null) ? (that.createKidForSupervisor == null) : this.createKidForSupervisor.equals(that.createKidForSupervisor));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Uses a multiply-then-xor scheme and caches the result. For a null field, h = 1 * 1000003 ^
      // 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (createKidForSupervisor == null) ? 0 : createKidForSupervisor.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * These cache fields are transient and volatile, so they are not serialized and a cached value
     * is visible to other threads.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<CreateKidForSupervisorMutation.Data> {
      final CreateKidForSupervisor.Mapper createKidForSupervisorFieldMapper = new CreateKidForSupervisor.Mapper();

      @Override
      public CreateKidForSupervisorMutation.Data map(ResponseReader reader) {
        // Reading the nested object is handed to the child mapper, which reads its fields from the
        // reader passed to the callback.
        final CreateKidForSupervisor createKidForSupervisor = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateKidForSupervisor>() {
          @Override
          public CreateKidForSupervisor read(ResponseReader reader) {
            return createKidForSupervisorFieldMapper.map(reader);
          }
        });
        return new CreateKidForSupervisorMutation.Data(createKidForSupervisor);
      }
    }
  }

  public static class CreateKidForSupervisor {
    /**
     * The marshaller and Mapper address entries by index: 0 __typename, 1 kid, 2 status, 3
     * statusCode, 4 errors. Only kid is flagged optional, and this matches the constructor, which
     * null-checks every other reference field.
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

    final int statusCode;

    final List<String> errors;

    /**
     * __typename, status and errors must be non-null and checkNotNull throws otherwise. kid may be
     * null, and statusCode is a primitive int.
     */
    public CreateKidForSupervisor(String __typename, Kid kid,
        String status, int statusCode, List<String> errors) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.kid = kid;
      this.status = Utils.checkNotNull(status, "status == null");
      this.statusCode = statusCode;
      this.errors = Utils.checkNotNull(errors, "errors == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Kid kid() {
      return this.kid;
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
          // A null kid is written as a null object, not skipped.
          writer.writeObject($responseFields[1], kid != null ? kid.marshaller() : null);
          writer.writeString($responseFields[2], status);
          writer.writeInt($responseFields[3], statusCode);
          // The list writer casts each item to String, which relies on errors holding only
          // strings.
          writer.writeList($responseFields[4], errors, new ResponseWriter.ListWriter() {
            @Override
            public void write(final List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (final Object item : items) {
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
        $toString = "CreateKidForSupervisor{"
          + "__typename=" + __typename + ", "
          + "kid=" + kid + ", "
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
      if (o instanceof CreateKidForSupervisor) {
        CreateKidForSupervisor that = (CreateKidForSupervisor) o;
        // kid is compared null-safely. The other reference fields are compared directly because
        // the constructor guarantees they are non-null.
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
      // Same multiply-xor chain over all five fields in declaration order. statusCode is xored in
      // as its int value, and a null kid contributes 0.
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * The nested kid mapper is created once per Mapper and reused for every response it maps.
     */
    public static final class Mapper implements ResponseFieldMapper<CreateKidForSupervisor> {
      final Kid.Mapper kidFieldMapper = new Kid.Mapper();

      @Override
      public CreateKidForSupervisor map(ResponseReader reader) {
        // Fields are read in $responseFields order, using the same indices the marshaller writes.
        final String __typename = reader.readString($responseFields[0]);
        final Kid kid = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Kid>() {
          @Override
          public Kid read(ResponseReader reader) {
            return kidFieldMapper.map(reader);
          }
        });
        final String status = reader.readString($responseFields[2]);
        final int statusCode = reader.readInt($responseFields[3]);
        // Each list item is read as a string through the list item reader.
        final List<String> errors = reader.readList($responseFields[4], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        // The constructor's checks make parsing fail on a response that lacks __typename, status
        // or errors.
        return new CreateKidForSupervisor(__typename, kid, status, statusCode, errors);
      }
    }
  }

  public static class Kid {
    /**
     * The second entry is a fragment field on __typename limited to the type Kid. Through
     * readConditional it supplies the typename that Fragments.Mapper uses to decide which
     * fragments to read.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Kid"))
    };

    final String __typename;

    /**
     * Required: the constructor rejects null, so every Kid carries its fragment data.
     */
    private final Fragments fragments;

    public Kid(String __typename, Fragments fragments) {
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
          writer.writeString($responseFields[0], __typename);
          // The fragment marshaller writes KidLight's fields into this same writer. They land at
          // the kid level next to __typename, not in a nested object.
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<Kid> {
      final Kid.Fragments.Mapper fragmentsFieldMapper = new Kid.Fragments.Mapper();

      @Override
      public Kid map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readConditional gives the callback the typename as conditionalType, along with a reader
        // positioned on the kid object.
        final Kid.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Kid.Fragments>() {
          @Override
          public Kid.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Kid(__typename, fragments);
      }
    }

    /**
     * Holds the kidLight fragment read from the kid object. The constructor requires it to be
     * non-null, so equals and hashCode use it directly.
     */
    public static class Fragments {
      final KidLight kidLight;

      public Fragments(KidLight kidLight) {
        this.kidLight = Utils.checkNotNull(kidLight, "kidLight == null");
      }

      public KidLight kidLight() {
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

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        /**
         * The KidLight mapper is created once per Fragments mapper and reused across calls.
         */
        final KidLight.Mapper kidLightFieldMapper = new KidLight.Mapper();

        @Override
        public Fragments map(ResponseReader reader, String conditionalType) {
          // kidLight is read only when conditionalType is in KidLight.POSSIBLE_TYPES. It is read
          // from the same reader as the kid's own fields, because the fragment shares the kid
          // object.
          KidLight kidLight = null;
          if (KidLight.POSSIBLE_TYPES.contains(conditionalType)) {
            kidLight = kidLightFieldMapper.map(reader);
          }
          // If the typename is not one of the possible types, kidLight stays null and checkNotNull
          // throws. That makes the whole response fail to parse instead of producing a Kid without
          // its fragment.
          return new Fragments(Utils.checkNotNull(kidLight, "kidLight == null"));
        }
      }
    }
  }
}
