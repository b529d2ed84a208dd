/*
 * Defines a GraphQL query that fetches one kid by ID through Apollo's Java runtime, and maps the
 * JSON response into immutable value objects. A caller builds the query with the constructor or
 * the Builder; both require a non-null id, which Variables stores and writes as an ID scalar.
 * Apollo parses the response with the mapper from responseFieldMapper(). Data.Mapper reads the
 * "kid" object through Kid.Mapper, which reads __typename and passes it to Fragments.Mapper. That
 * mapper parses the fragment fields only when the typename is one of the fragment's
 * POSSIBLE_TYPES. Marshallers walk the same tree to write it back, and each value class memoizes
 * toString and hashCode in transient volatile fields.
 */
package com.solvevik.app;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class KidByIdQuery implements Query<KidByIdQuery.Data, KidByIdQuery.Data, KidByIdQuery.Variables> {
    /**
     * Fixed identifier returned by operationId(), which Apollo can use to name this operation
     * without sending the full text, so it belongs with the exact contents of QUERY_DOCUMENT
     * below.
     */
    public static final String OPERATION_ID = "f248c0bc74ba4f9eb47b46d00246c783e6dc0785498b52dbb229341bca8849f7";

    /**
     * The query spreads fragment kid, whose kidFilteredInfosItem uses inline fragments to select
     * different fields per concrete type; for example a prospect gets supervisor and yourPurchase
     * but no buyer or birthday. The response names here ("kid", "__typename") must match the
     * ResponseField names the mappers read by.
     */
    public static final String QUERY_DOCUMENT = "query kidById($id: ID!) {\n"
            + "  kid(id: $id) {\n"
            + "    __typename\n"
            + "    ...kid\n"
            + "  }\n"
            + "}\n"
            + "fragment kid on Kid {\n"
            + "  __typename\n"
            + "  active\n"
            + "  id\n"
            + "  firstname\n"
            + "  lastname\n"
            + "  kidFilteredInfosItem {\n"
            + "    __typename\n"
            + "    ...kidFilteredInfosItem\n"
            + "  }\n"
            + "  kidUsers(filters: [all]) {\n"
            + "    __typename\n"
            + "    ...kidUsers\n"
            + "  }\n"
            + "  mainChest {\n"
            + "    __typename\n"
            + "    ...chest\n"
            + "  }\n"
            + "  users {\n"
            + "    __typename\n"
            + "    id\n"
            + "    firstname\n"
            + "    lastname\n"
            + "    urlToUserAvatar(version: small)\n"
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
            + "}\n"
            + "fragment chest on Chest {\n"
            + "  __typename\n"
            + "  id\n"
            + "  main\n"
            + "  locked\n"
            + "}";

    /**
     * Anonymous constant whose name matches the operation name "kidById" declared in
     * QUERY_DOCUMENT.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "kidById";
        }
    };

    /**
     * Built once in the constructor and returned as the same instance by every variables() call.
     */
    private final KidByIdQuery.Variables variables;

    /**
     * A null id is rejected here before any Variables object exists; Builder.build() repeats the
     * check and then calls this constructor.
     */
    public KidByIdQuery(String id) {
        Utils.checkNotNull(id, "id == null");
        variables = new KidByIdQuery.Variables(id);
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
     * Data is both the raw and the wrapped type in this Query, so the parsed data is returned
     * unchanged.
     */
    @Override
    public KidByIdQuery.Data wrapData(KidByIdQuery.Data data) {
        return data;
    }

    @Override
    public KidByIdQuery.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<KidByIdQuery.Data> responseFieldMapper() {
        // A fresh mapper is created per call, and each mapper creates its own nested field
        // mappers.
        return new KidByIdQuery.Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Holds the single "id" variable twice: as a typed field for marshalling and in valueMap for
     * map-style access. Both are set together in the constructor and never changed.
     */
    public static final class Variables extends Operation.Variables {
        /**
         * LinkedHashMap keeps insertion order; transient keeps the map out of Java serialization.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        private final String id;

        /**
         * Package-private and unchecked, so a null id can only arrive through the outer
         * constructor, which rejects it first.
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
            // Returns a read-only view, so callers cannot add or change variables through it.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Written as the custom ID type to match the "$id: ID!" declaration in the
                    // query document.
                    writer.writeCustom("id", CustomType.ID, id);
                }
            };
        }
    }

    /**
     * Mutable builder: id() can be called repeatedly and the last value wins; build() throws if id
     * was never set or was set to null.
     */
    public static final class Builder {
        private String id;

        Builder() {
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public KidByIdQuery build() {
            Utils.checkNotNull(id, "id == null");
            return new KidByIdQuery(id);
        }
    }

    public static class Data implements Operation.Data {
        /**
         * One non-optional object field "kid" whose "id" argument is a variable reference rather
         * than a literal, so Apollo takes its value from the "id" variable whenever it needs the
         * field's arguments, for example for cache keys.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("kid", "kid", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("id", new UnmodifiableMapBuilder<>(2)
                                .put("kind", "Variable")
                                .put("variableName", "id")
                                .build())
                        .build(), false, Collections.<ResponseField.Condition>emptyList())
        };

        final Kid kid;

        public Data(Kid kid) {
            // Matches the non-optional field above: a response with a null kid makes mapping throw
            // here instead of producing Data without a kid.
            this.kid = Utils.checkNotNull(kid, "kid == null");
        }

        public Kid kid() {
            return this.kid;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Writes the kid back under the same ResponseField it was read from,
                    // delegating the nested fields to Kid's marshaller.
                    writer.writeObject($responseFields[0], kid.marshaller());
                }
            };
        }

        @Override public String toString() {
            // Built lazily on first use; concurrent first calls may each build it, but they
            // produce the same string, so the cached value does not depend on which write lands.
            if ($toString == null) {
                $toString = "Data{"
                        + "kid=" + kid
                        + "}";
            }
            return $toString;
        }

        @Override public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Data) {
                Data that = (Data) o;
                return this.kid.equals(that.kid);
            }
            return false;
        }

        @Override public int hashCode() {
            // A separate flag is needed because 0 is a valid hash and cannot mark "not computed".
            // The hash is stored before the flag, so a thread that sees the volatile flag as true
            // also sees the hash. Example: if kid.hashCode() is 0, h = 1 * 1000003 ^ 0 = 1000003.
            if (!$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= kid.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        public static final class Mapper implements ResponseFieldMapper<Data> {
            /**
             * Created once per Data.Mapper and reused on every map call.
             */
            final Kid.Mapper kidFieldMapper = new Kid.Mapper();

            @Override
            public Data map(ResponseReader reader) {
                // The callback receives a reader scoped to the nested "kid" JSON object, so
                // Kid.Mapper reads its fields relative to that object.
                final Kid kid = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Kid>() {
                    @Override
                    public Kid read(ResponseReader reader) {
                        return kidFieldMapper.map(reader);
                    }
                });
                return new Data(kid);
            }
        }
    }

    public static class Kid {
        /**
         * Both entries use the response name "__typename". The first reads it as a plain string.
         * The second is a fragment field limited to type "Kid", and readConditional passes the
         * typename it finds to the callback as conditionalType.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forFragment("__typename", "__typename", Arrays.asList("Kid"))
        };

        final String __typename;

        /**
         * Fragment data is kept separately from __typename, but in the JSON it sits in the same
         * object, because the fragment is spread into kid rather than nested under its own key.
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
                    // __typename is written first, then the fragment's fields go to the same
                    // writer, which flattens them into the kid object as the spread does in the
                    // query.
                    writer.writeString($responseFields[0], __typename);
                    fragments.marshaller().marshal(writer);
                }
            };
        }

        @Override public String toString() {
            if ($toString == null) {
                $toString = "Kid{"
                        + "__typename=" + __typename + ", "
                        + "fragments=" + fragments
                        + "}";
            }
            return $toString;
        }

        @Override public boolean equals(Object o) {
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

        @Override public int hashCode() {
            // Same memoized scheme as Data.hashCode, mixing two fields with the multiplier.
            // Example: if both field hashes are 0, h = 1000003 * 1000003, which wraps in int
            // arithmetic to -721379959, and XOR with 0 leaves it unchanged.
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
            final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

            @Override
            public Kid map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                // Reading __typename first supplies the type that the conditional read checks
                // against the fragment's possible types.
                final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
                    @Override
                    public Fragments read(String conditionalType, ResponseReader reader) {
                        return fragmentsFieldMapper.map(reader, conditionalType);
                    }
                });
                return new Kid(__typename, fragments);
            }
        }


        /**
         * Wraps the parsed kid fragment; the constructor guarantees the wrapped fragment is
         * non-null.
         */
        public static class Fragments {
            final com.solvevik.app.fragment.Kid kid;

            public Fragments(com.solvevik.app.fragment.Kid kid) {
                this.kid = Utils.checkNotNull(kid, "kid == null");
            }

            public com.solvevik.app.fragment.Kid kid() {
                return this.kid;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        // Copies the field into a local before checking it and calling its
                        // marshaller.
                        final com.solvevik.app.fragment.Kid $kid = kid;
                        if ($kid != null) {
                            $kid.marshaller().marshal(writer);
                        }
                    }
                };
            }

            @Override public String toString() {
                if ($toString == null) {
                    $toString = "Fragments{"
                            + "kid=" + kid
                            + "}";
                }
                return $toString;
            }

            /**
             * Equality and hashing depend only on the wrapped fragment, which therefore must
             * implement equals and hashCode consistently.
             */
            @Override public boolean equals(Object o) {
                if (o == this) {
                    return true;
                }
                if (o instanceof Fragments) {
                    Fragments that = (Fragments) o;
                    return this.kid.equals(that.kid);
                }
                return false;
            }

            @Override public int hashCode() {
                if (!$hashCodeMemoized) {
                    int h = 1;
                    h *= 1000003;
                    h ^= kid.hashCode();
                    $hashCode = h;
                    $hashCodeMemoized = true;
                }
                return $hashCode;
            }

            private transient volatile String $toString;

            private transient volatile int $hashCode;

            private transient volatile boolean $hashCodeMemoized;

            /**
             * Chooses fragment parsing by the typename that Kid.Mapper passes in; every other
             * field of the object is left to the fragment's own mapper.
             */
            public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
                final com.solvevik.app.fragment.Kid.Mapper kidFieldMapper = new com.solvevik.app.fragment.Kid.Mapper();

                @Override
                public Fragments map(ResponseReader reader, String conditionalType) {
                    com.solvevik.app.fragment.Kid kid = null;
                    // The reader is the one scoped to the kid object, so the fragment mapper reads
                    // its fields from the same JSON object that supplied __typename. With a
                    // typename absent from POSSIBLE_TYPES, kid stays null and the check below
                    // throws, so such a response fails to map.
                    if (com.solvevik.app.fragment.Kid.POSSIBLE_TYPES.contains(conditionalType)) {
                        kid = kidFieldMapper.map(reader);
                    }
                    return new Fragments(
                            Utils.checkNotNull(kid, "kid == null"));
                }
            }
        }
    }
}
