/*
 * Holds one Kid record read from a GraphQL response in the shape of the kidLight fragment, and can
 * write it back out as response fields. Mapper.map reads the eight top-level fields in the index
 * order of $responseFields and hands the two nested objects and each list element to nested
 * mappers. Each nested type pairs a __typename with a Fragments wrapper, whose mapper receives the
 * typename through readConditional and delegates to another fragment's mapper. marshaller follows
 * the same field order, writing scalars directly and delegating nested objects to their own
 * marshallers. Every class is immutable after construction and caches its toString and hashCode on
 * first use.
 */
package com.solvevik.app.fragment;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;
import com.solvevik.app.type.CustomType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Immutable value for one Kid: every field is final, and every reference field except lastname is
 * rejected as null in the constructor.
 */
public class KidLight implements GraphqlFragment {
    /**
     * GraphQL text of the fragment; it spreads three other fragments, and GraphQL requires every
     * spread fragment to be defined in the same document, so an operation using this one must
     * carry those definitions too.
     */
    public static final String FRAGMENT_DEFINITION = "fragment kidLight on Kid {\n" +
            "  __typename\n" +
            "  active\n" +
            "  id\n" +
            "  firstname\n" +
            "  lastname\n" +
            "  kidFilteredInfosItem {\n" +
            "    __typename\n" +
            "    ...kidFilteredInfosItem\n" +
            "  }\n" +
            "  mainChest {\n" +
            "    __typename\n" +
            "    ...chest\n" +
            "  }\n" +
            "  kidUsers {\n" +
            "    __typename\n" +
            "    ...kidUsers\n" +
            "  }\n" +
            "}";

    /**
     * Field descriptors read by the Mapper and written by the marshaller by index 0 to 7, so
     * inserting or reordering an entry shifts every index used below. The fourth argument marks a
     * field optional, and only lastname passes true, which is why the constructor lets lastname
     * alone be null. id is described with CustomType.ID rather than as a plain string.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forBoolean("active", "active", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("firstname", "firstname", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("lastname", "lastname", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forObject("kidFilteredInfosItem", "kidFilteredInfosItem", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forObject("mainChest", "mainChest", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forList("kidUsers", "kidUsers", null, false, Collections.<ResponseField.Condition>emptyList())};

    /**
     * Concrete type names this fragment can apply to, here only Kid; the Fragments mappers below
     * test a conditional typename against lists of this kind before reading.
     */
    public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(new String[]{"Kid"}));

    /**
     * Concrete GraphQL type name exactly as read from the response; required.
     */
    final String __typename;

    final boolean active;

    /**
     * Held as a String, though the field is described with the custom ID type; the Mapper casts
     * the value from readCustomType to String.
     */
    final String id;

    final String firstname;

    /**
     * The only nullable field; equals and hashCode each handle its null case explicitly.
     */
    final String lastname;

    /**
     * Required nested object; its marshaller and equals are used when writing and comparing this
     * kid.
     */
    final KidFilteredInfosItem kidFilteredInfosItem;

    final MainChest mainChest;

    /**
     * Required but may be empty; an empty list is still written, its item loop simply running zero
     * times.
     */
    final List<KidUser> kidUsers;

    /**
     * Cached result of toString; volatile so a value stored by one thread is seen by others,
     * transient so it stays out of any Java serialization.
     */
    private transient volatile String $toString;

    /**
     * Cached hash, meaningful only once $hashCodeMemoized is true, since 0 is itself a possible
     * hash and cannot mark the cache as empty.
     */
    private transient volatile int $hashCode;

    /**
     * Written after $hashCode; as both are volatile, a thread that reads true here also sees the
     * stored hash.
     */
    private transient volatile boolean $hashCodeMemoized;

    /**
     * Checks run in field order, so when several values are null the first failing check, for
     * example __typename before id, decides the message; active is primitive and cannot be null.
     */
    public KidLight(String __typename, boolean active, String id,
                    String firstname, String lastname,
                    KidFilteredInfosItem kidFilteredInfosItem,
                    MainChest mainChest,
                    List<KidUser> kidUsers) {
        this.__typename = Utils.checkNotNull(__typename, "__typename == null");
        this.active = active;
        this.id = Utils.checkNotNull(id, "id == null");
        this.firstname = Utils.checkNotNull(firstname, "firstname == null");
        // No null check here, matching the optional descriptor at index 4.
        this.lastname = lastname;
        this.kidFilteredInfosItem = Utils.checkNotNull(kidFilteredInfosItem, "kidFilteredInfosItem == null");
        this.mainChest = Utils.checkNotNull(mainChest, "mainChest == null");
        this.kidUsers = Utils.checkNotNull(kidUsers, "kidUsers == null");
    }

    public String __typename() {
        return this.__typename;
    }

    public boolean active() {
        return this.active;
    }

    public String id() {
        return this.id;
    }

    public String firstname() {
        return this.firstname;
    }

    public String lastname() {
        return this.lastname;
    }

    public KidFilteredInfosItem kidFilteredInfosItem() {
        return this.kidFilteredInfosItem;
    }

    public MainChest mainChest() {
        return this.mainChest;
    }

    public List<KidUser> kidUsers() {
        return this.kidUsers;
    }

    /**
     * Returns a writer callback rather than writing immediately; each nested object delegates to
     * its own marshaller, so writing descends through the nested types in one pass.
     */
    public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
            public void marshal(ResponseWriter writer) {
                writer.writeString($responseFields[0], KidLight.this.__typename);
                writer.writeBoolean($responseFields[1], KidLight.this.active);
                // The descriptor is cast to CustomTypeField so the writer can apply the ID
                // custom-type conversion.
                writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], KidLight.this.id);
                writer.writeString($responseFields[3], KidLight.this.firstname);
                writer.writeString($responseFields[4], KidLight.this.lastname);
                writer.writeObject($responseFields[5], KidLight.this.kidFilteredInfosItem.marshaller());
                writer.writeObject($responseFields[6], KidLight.this.mainChest.marshaller());
                // Each list element is written as an object through its own KidUser marshaller,
                // keeping the list's order.
                writer.writeList($responseFields[7], KidLight.this.kidUsers, new ResponseWriter.ListWriter() {
                    public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
                        // Items arrive as a raw List and are cast back to KidUser, relying on
                        // kidUsers holding only KidUser values.
                        for (Object item : items)
                            listItemWriter.writeObject(((KidLight.KidUser) item).marshaller());
                    }
                });
            }
        };
    }

    /**
     * Built on first call and reused after that; because the fields are final, the cached text
     * matches what a fresh build would give, and two threads racing here build equal strings.
     */
    public String toString() {
        if (this.$toString == null)
            this.$toString = "KidLight{__typename=" + this.__typename + ", active=" + this.active + ", id=" + this.id + ", firstname=" + this.firstname + ", lastname=" + this.lastname + ", kidFilteredInfosItem=" + this.kidFilteredInfosItem + ", mainChest=" + this.mainChest + ", kidUsers=" + this.kidUsers + "}";
        return this.$toString;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof KidLight) {
            KidLight that = (KidLight) o;
            // Every field takes part: lastname is compared null-safely, and the nested objects and
            // the list use their own equals, so two kids are equal only when all nested content
            // matches too.
            return (this.__typename.equals(that.__typename) && this.active == that.active && this.id.equals(that.id) && this.firstname.equals(that.firstname) && ((this.lastname == null) ? (that.lastname == null) : this.lastname.equals(that.lastname)) && this.kidFilteredInfosItem.equals(that.kidFilteredInfosItem) && this.mainChest.equals(that.mainChest) && this.kidUsers.equals(that.kidUsers));
        }
        return false;
    }

    public int hashCode() {
        // Computed once and cached. Starting from 1, each field multiplies the running value by
        // 1000003 and XORs in that field's hash, so field order matters and int overflow wraps
        // silently.
        if (!this.$hashCodeMemoized) {
            int h = 1;
            h *= 1000003;
            h ^= this.__typename.hashCode();
            h *= 1000003;
            // Boolean.hashCode is 1231 for true and 1237 for false. If t is the __typename hash, h
            // is 1000003 ^ t before this step, and active true gives ((1000003 ^ t) * 1000003) ^
            // 1231.
            h ^= Boolean.valueOf(this.active).hashCode();
            h *= 1000003;
            h ^= this.id.hashCode();
            h *= 1000003;
            h ^= this.firstname.hashCode();
            h *= 1000003;
            // A null lastname adds 0, consistent with equals treating two null lastnames as equal.
            h ^= (this.lastname == null) ? 0 : this.lastname.hashCode();
            h *= 1000003;
            h ^= this.kidFilteredInfosItem.hashCode();
            h *= 1000003;
            h ^= this.mainChest.hashCode();
            h *= 1000003;
            h ^= this.kidUsers.hashCode();
            // The hash is stored before the flag is set, so a thread that sees the flag never
            // reads an unset $hashCode.
            this.$hashCode = h;
            this.$hashCodeMemoized = true;
        }
        return this.$hashCode;
    }

    /**
     * One element of kidUsers: the element's typename plus a Fragments wrapper carrying the
     * kidUsers fragment data read for it.
     */
    public static class KidUser {
        /**
         * Index 0 reads __typename as a string; index 1 is a fragment descriptor that makes
         * readConditional pass the typename to the Fragments mapper, with KidUser the only type
         * listed.
         */
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forFragment("__typename", "__typename", Arrays.asList(new String[]{"KidUser"}))};

        final String __typename;

        private final Fragments fragments;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        public KidUser(String __typename, Fragments fragments) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public Fragments fragments() {
            return this.fragments;
        }

        /**
         * Writes __typename, then runs the fragment's marshaller on the same writer, so the
         * fragment's fields land at this object's level rather than in a nested object.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], KidLight.KidUser.this.__typename);
                    KidLight.KidUser.this.fragments.marshaller().marshal(writer);
                }
            };
        }

        public String toString() {
            if (this.$toString == null)
                this.$toString = "KidUser{__typename=" + this.__typename + ", fragments=" + this.fragments + "}";
            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (o instanceof KidUser) {
                KidUser that = (KidUser) o;
                return (this.__typename.equals(that.__typename) && this.fragments.equals(that.fragments));
            }
            return false;
        }

        /**
         * Same hashing scheme as KidLight: (1 * 1000003 ^ typename hash) * 1000003 ^ fragments
         * hash, cached after the first call.
         */
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.fragments.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        /**
         * Turns one kidUsers list element into a KidUser; its Fragments mapper is created once and
         * reused for every element.
         */
        public static final class Mapper implements ResponseFieldMapper<KidUser> {
            final KidLight.KidUser.Fragments.Mapper fragmentsFieldMapper = new KidLight.KidUser.Fragments.Mapper();

            public KidLight.KidUser map(ResponseReader reader) {
                String __typename = reader.readString(KidLight.KidUser.$responseFields[0]);
                // readConditional hands the object's typename to the callback as conditionalType,
                // together with a reader on the same object, and the callback forwards both to the
                // Fragments mapper.
                KidLight.KidUser.Fragments fragments = reader.readConditional(KidLight.KidUser.$responseFields[1], new ResponseReader.ConditionalTypeReader<KidLight.KidUser.Fragments>() {
                    public KidLight.KidUser.Fragments read(String conditionalType, ResponseReader reader) {
                        return KidLight.KidUser.Mapper.this.fragmentsFieldMapper.map(reader, conditionalType);
                    }
                });
                return new KidLight.KidUser(__typename, fragments);
            }
        }

        /**
         * Wraps the KidUsers fragment data for one KidUser; the constructor rejects null, so every
         * instance holds data.
         */
        public static class Fragments {
            final KidUsers kidUsers;

            private transient volatile String $toString;

            private transient volatile int $hashCode;

            private transient volatile boolean $hashCodeMemoized;

            public Fragments(KidUsers kidUsers) {
                this.kidUsers = Utils.checkNotNull(kidUsers, "kidUsers == null");
            }

            public KidUsers kidUsers() {
                return this.kidUsers;
            }

            /**
             * Writes the wrapped fragment's fields straight into the caller's writer, adding no
             * level of its own.
             */
            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    public void marshal(ResponseWriter writer) {
                        if (KidLight.KidUser.Fragments.this.kidUsers != null)
                            KidLight.KidUser.Fragments.this.kidUsers.marshaller().marshal(writer);
                    }
                };
            }

            public String toString() {
                if (this.$toString == null)
                    this.$toString = "Fragments{kidUsers=" + this.kidUsers + "}";
                return this.$toString;
            }

            public boolean equals(Object o) {
                if (o == this)
                    return true;
                if (o instanceof Fragments) {
                    Fragments that = (Fragments) o;
                    return this.kidUsers.equals(that.kidUsers);
                }
                return false;
            }

            /**
             * Hash is 1000003 ^ the wrapped value's hash: 1 * 1000003, XORed with that hash.
             */
            public int hashCode() {
                if (!this.$hashCodeMemoized) {
                    int h = 1;
                    h *= 1000003;
                    h ^= this.kidUsers.hashCode();
                    this.$hashCode = h;
                    this.$hashCodeMemoized = true;
                }
                return this.$hashCode;
            }

            public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
                final KidUsers.Mapper kidUsersFieldMapper = new KidUsers.Mapper();

                /**
                 * Reads KidUsers data only when conditionalType is in KidUsers.POSSIBLE_TYPES. For
                 * any other typename kidUsers stays null and checkNotNull throws
                 * NullPointerException with the message kidUsers == null, so an unexpected type
                 * makes mapping fail instead of yielding an empty wrapper.
                 */
                public KidLight.KidUser.Fragments map(ResponseReader reader, String conditionalType) {
                    KidUsers kidUsers = null;
                    if (KidUsers.POSSIBLE_TYPES.contains(conditionalType))
                        kidUsers = this.kidUsersFieldMapper.map(reader);
                    return new KidLight.KidUser.Fragments(Utils.checkNotNull(kidUsers, "kidUsers == null"));
                }
            }
        }
    }

    /**
     * Nested mainChest object, built the same way as KidUser: a typename plus a Fragments wrapper
     * holding Chest fragment data.
     */
    public static class MainChest {
        /**
         * The fragment descriptor lists Chest as the only type, and the typename it carries
         * reaches Fragments.Mapper as conditionalType.
         */
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forFragment("__typename", "__typename", Arrays.asList(new String[]{"Chest"}))};

        final String __typename;

        private final Fragments fragments;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        public MainChest(String __typename, Fragments fragments) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public Fragments fragments() {
            return this.fragments;
        }

        /**
         * Writes __typename, then the Chest fragment's fields into the same writer, so both sit at
         * the mainChest object's level.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], KidLight.MainChest.this.__typename);
                    KidLight.MainChest.this.fragments.marshaller().marshal(writer);
                }
            };
        }

        public String toString() {
            if (this.$toString == null)
                this.$toString = "MainChest{__typename=" + this.__typename + ", fragments=" + this.fragments + "}";
            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (o instanceof MainChest) {
                MainChest that = (MainChest) o;
                return (this.__typename.equals(that.__typename) && this.fragments.equals(that.fragments));
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.fragments.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<MainChest> {
            final KidLight.MainChest.Fragments.Mapper fragmentsFieldMapper = new KidLight.MainChest.Fragments.Mapper();

            /**
             * Reads __typename first and then the conditional part, in the order of
             * $responseFields.
             */
            public KidLight.MainChest map(ResponseReader reader) {
                String __typename = reader.readString(KidLight.MainChest.$responseFields[0]);
                KidLight.MainChest.Fragments fragments = reader.readConditional(KidLight.MainChest.$responseFields[1], new ResponseReader.ConditionalTypeReader<KidLight.MainChest.Fragments>() {
                    public KidLight.MainChest.Fragments read(String conditionalType, ResponseReader reader) {
                        return KidLight.MainChest.Mapper.this.fragmentsFieldMapper.map(reader, conditionalType);
                    }
                });
                return new KidLight.MainChest(__typename, fragments);
            }
        }

        /**
         * Holds the Chest fragment data for mainChest; never null once constructed.
         */
        public static class Fragments {
            final Chest chest;

            private transient volatile String $toString;

            private transient volatile int $hashCode;

            private transient volatile boolean $hashCodeMemoized;

            public Fragments(Chest chest) {
                this.chest = Utils.checkNotNull(chest, "chest == null");
            }

            public Chest chest() {
                return this.chest;
            }

            /**
             * Delegates to the Chest marshaller on the caller's writer.
             */
            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    public void marshal(ResponseWriter writer) {
                        if (KidLight.MainChest.Fragments.this.chest != null)
                            KidLight.MainChest.Fragments.this.chest.marshaller().marshal(writer);
                    }
                };
            }

            public String toString() {
                if (this.$toString == null)
                    this.$toString = "Fragments{chest=" + this.chest + "}";
                return this.$toString;
            }

            public boolean equals(Object o) {
                if (o == this)
                    return true;
                if (o instanceof Fragments) {
                    Fragments that = (Fragments) o;
                    return this.chest.equals(that.chest);
                }
                return false;
            }

            public int hashCode() {
                if (!this.$hashCodeMemoized) {
                    int h = 1;
                    h *= 1000003;
                    h ^= this.chest.hashCode();
                    this.$hashCode = h;
                    this.$hashCodeMemoized = true;
                }
                return this.$hashCode;
            }

            public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
                final Chest.Mapper chestFieldMapper = new Chest.Mapper();

                /**
                 * Maps Chest data only when conditionalType is in Chest.POSSIBLE_TYPES; otherwise
                 * chest stays null and checkNotNull throws with the message chest == null.
                 */
                public KidLight.MainChest.Fragments map(ResponseReader reader, String conditionalType) {
                    Chest chest = null;
                    if (Chest.POSSIBLE_TYPES.contains(conditionalType))
                        chest = this.chestFieldMapper.map(reader);
                    return new KidLight.MainChest.Fragments(Utils.checkNotNull(chest, "chest == null"));
                }
            }
        }
    }

    /**
     * Same two-part shape as MainChest, but its fragment descriptor names six concrete types, so
     * the response object may be any one of them.
     */
    public static class KidFilteredInfosItem {
        /**
         * All six names in the fragment descriptor are types this object may carry;
         * readConditional passes whichever typename is present to the Fragments mapper.
         */
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forFragment("__typename", "__typename", Arrays.asList(new String[]{"KidFilteredInfosAsDeactivatedType", "KidFilteredInfosAsGuestStarType", "KidFilteredInfosAsProspectType", "KidFilteredInfosAsRefusedType", "KidFilteredInfosAsSupervisorType", "KidFilteredInfosAsUserType"}))};

        final String __typename;

        private final Fragments fragments;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        public KidFilteredInfosItem(String __typename, Fragments fragments) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public Fragments fragments() {
            return this.fragments;
        }

        /**
         * Writes __typename, then the kidFilteredInfosItem fragment's fields into the same writer.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], KidLight.KidFilteredInfosItem.this.__typename);
                    KidLight.KidFilteredInfosItem.this.fragments.marshaller().marshal(writer);
                }
            };
        }

        public String toString() {
            if (this.$toString == null)
                this.$toString = "KidFilteredInfosItem{__typename=" + this.__typename + ", fragments=" + this.fragments + "}";
            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (o instanceof KidFilteredInfosItem) {
                KidFilteredInfosItem that = (KidFilteredInfosItem) o;
                return (this.__typename.equals(that.__typename) && this.fragments.equals(that.fragments));
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.fragments.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem> {
            final KidLight.KidFilteredInfosItem.Fragments.Mapper fragmentsFieldMapper = new KidLight.KidFilteredInfosItem.Fragments.Mapper();

            /**
             * Same order as the other nested mappers: plain __typename first, then the conditional
             * fragment part.
             */
            public KidLight.KidFilteredInfosItem map(ResponseReader reader) {
                String __typename = reader.readString(KidLight.KidFilteredInfosItem.$responseFields[0]);
                KidLight.KidFilteredInfosItem.Fragments fragments = reader.readConditional(KidLight.KidFilteredInfosItem.$responseFields[1], new ResponseReader.ConditionalTypeReader<KidLight.KidFilteredInfosItem.Fragments>() {
                    public KidLight.KidFilteredInfosItem.Fragments read(String conditionalType, ResponseReader reader) {
                        return KidLight.KidFilteredInfosItem.Mapper.this.fragmentsFieldMapper.map(reader, conditionalType);
                    }
                });
                return new KidLight.KidFilteredInfosItem(__typename, fragments);
            }
        }

        public static class Fragments {
            /**
             * Fully qualified because the enclosing nested class has the same simple name; inside
             * this block the plain name KidFilteredInfosItem would refer to
             * KidLight.KidFilteredInfosItem.
             */
            final com.solvevik.app.fragment.KidFilteredInfosItem kidFilteredInfosItem;

            private transient volatile String $toString;

            private transient volatile int $hashCode;

            private transient volatile boolean $hashCodeMemoized;

            public Fragments(com.solvevik.app.fragment.KidFilteredInfosItem kidFilteredInfosItem) {
                this.kidFilteredInfosItem = Utils.checkNotNull(kidFilteredInfosItem, "kidFilteredInfosItem == null");
            }

            public com.solvevik.app.fragment.KidFilteredInfosItem kidFilteredInfosItem() {
                return this.kidFilteredInfosItem;
            }

            /**
             * Delegates writing to the package-level kidFilteredInfosItem fragment's marshaller.
             */
            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    public void marshal(ResponseWriter writer) {
                        if (KidLight.KidFilteredInfosItem.Fragments.this.kidFilteredInfosItem != null)
                            KidLight.KidFilteredInfosItem.Fragments.this.kidFilteredInfosItem.marshaller().marshal(writer);
                    }
                };
            }

            public String toString() {
                if (this.$toString == null)
                    this.$toString = "Fragments{kidFilteredInfosItem=" + this.kidFilteredInfosItem + "}";
                return this.$toString;
            }

            public boolean equals(Object o) {
                if (o == this)
                    return true;
                if (o instanceof Fragments) {
                    Fragments that = (Fragments) o;
                    return this.kidFilteredInfosItem.equals(that.kidFilteredInfosItem);
                }
                return false;
            }

            public int hashCode() {
                if (!this.$hashCodeMemoized) {
                    int h = 1;
                    h *= 1000003;
                    h ^= this.kidFilteredInfosItem.hashCode();
                    this.$hashCode = h;
                    this.$hashCodeMemoized = true;
                }
                return this.$hashCode;
            }

            public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
                final com.solvevik.app.fragment.KidFilteredInfosItem.Mapper kidFilteredInfosItemFieldMapper = new com.solvevik.app.fragment.KidFilteredInfosItem.Mapper();

                /**
                 * Gated like the other Fragments mappers, this time on the package-level
                 * fragment's POSSIBLE_TYPES; a typename outside that list ends in the
                 * kidFilteredInfosItem == null exception.
                 */
                public KidLight.KidFilteredInfosItem.Fragments map(ResponseReader reader, String conditionalType) {
                    com.solvevik.app.fragment.KidFilteredInfosItem kidFilteredInfosItem = null;
                    if (com.solvevik.app.fragment.KidFilteredInfosItem.POSSIBLE_TYPES.contains(conditionalType))
                        kidFilteredInfosItem = this.kidFilteredInfosItemFieldMapper.map(reader);
                    return new KidLight.KidFilteredInfosItem.Fragments(Utils.checkNotNull(kidFilteredInfosItem, "kidFilteredInfosItem == null"));
                }
            }
        }
    }

    /**
     * Builds a KidLight from a reader; the three nested mappers are created once per Mapper
     * instance and reused for every nested object and list element it reads.
     */
    public static final class Mapper implements ResponseFieldMapper<KidLight> {
        final KidLight.KidFilteredInfosItem.Mapper kidFilteredInfosItemFieldMapper = new KidLight.KidFilteredInfosItem.Mapper();

        final KidLight.MainChest.Mapper mainChestFieldMapper = new KidLight.MainChest.Mapper();

        final KidLight.KidUser.Mapper kidUserFieldMapper = new KidLight.KidUser.Mapper();

        public KidLight map(ResponseReader reader) {
            String __typename = reader.readString(KidLight.$responseFields[0]);
            // readBoolean returns a Boolean that is unboxed here, so a missing value throws
            // NullPointerException at this line rather than in the constructor.
            boolean active = reader.readBoolean(KidLight.$responseFields[1]).booleanValue();
            // The value from readCustomType is cast to String; a value of another type would fail
            // here with ClassCastException.
            String id = (String) reader.readCustomType((ResponseField.CustomTypeField) KidLight.$responseFields[2]);
            String firstname = reader.readString(KidLight.$responseFields[3]);
            // May return null, as the descriptor at index 4 is optional.
            String lastname = reader.readString(KidLight.$responseFields[4]);
            // readObject gives the callback a reader positioned on the nested object, which the
            // nested mapper reads from.
            KidLight.KidFilteredInfosItem kidFilteredInfosItem = reader.<KidLight.KidFilteredInfosItem>readObject(KidLight.$responseFields[5], new ResponseReader.ObjectReader<KidLight.KidFilteredInfosItem>() {
                public KidLight.KidFilteredInfosItem read(ResponseReader reader) {
                    return KidLight.Mapper.this.kidFilteredInfosItemFieldMapper.map(reader);
                }
            });
            KidLight.MainChest mainChest = reader.<KidLight.MainChest>readObject(KidLight.$responseFields[6], new ResponseReader.ObjectReader<KidLight.MainChest>() {
                public KidLight.MainChest read(ResponseReader reader) {
                    return KidLight.Mapper.this.mainChestFieldMapper.map(reader);
                }
            });
            // readList calls this ListReader once per element, and each element is read as an
            // object through kidUserFieldMapper, so list order follows the response.
            List<KidLight.KidUser> kidUsers = reader.readList(KidLight.$responseFields[7], new ResponseReader.ListReader<KidLight.KidUser>() {
                public KidLight.KidUser read(ResponseReader.ListItemReader listItemReader) {
                    return listItemReader.readObject(new ResponseReader.ObjectReader<KidLight.KidUser>() {
                        public KidLight.KidUser read(ResponseReader reader) {
                            return KidLight.Mapper.this.kidUserFieldMapper.map(reader);
                        }
                    });
                }
            });
            // Null checks live in the constructor, so a null in any required field surfaces here
            // as a NullPointerException naming that field.
            return new KidLight(__typename, active, id, firstname, lastname, kidFilteredInfosItem, mainChest, kidUsers);
        }
    }
}
