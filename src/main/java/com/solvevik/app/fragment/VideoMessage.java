/*
 * Holds one VideoMessage node from a GraphQL response as immutable value objects: the top-level
 * message plus nested Story, Book, ChestItem, Chest and User. Each class keeps a static
 * $responseFields array, and its index order is shared by two paths. The marshaller writes the
 * fields out through a ResponseWriter. The Mapper reads them from a ResponseReader and passes them
 * to the constructor. The top-level Mapper hands nested objects to child mappers, so reading
 * descends message → story → book and message → chestItems → chest, plus user; constructors decide
 * which fields may be null, and each object caches its toString and hashCode after the first call.
 */
package com.solvevik.app.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.solvevik.app.type.CustomType;
import com.solvevik.app.type.EnumVideoMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Every field is final, so the cached string and hash kept below never go stale once computed.
 */
public class VideoMessage implements GraphqlFragment {
    /**
     * Query text for the fragment; its selections line up with the $responseFields arrays of this
     * class and its nested classes, including the version: medium argument that Book passes for
     * urlToCover. Changing a selection here without changing the matching array, constructor and
     * mapper leaves reading and writing out of step.
     */
    public static final String FRAGMENT_DEFINITION = "fragment videoMessage on VideoMessage {\n"
            + "  __typename\n"
            + "  id\n"
            + "  category\n"
            + "  story {\n"
            + "    __typename\n"
            + "    id\n"
            + "    book {\n"
            + "      __typename\n"
            + "      id\n"
            + "      title\n"
            + "      urlToCover(version: medium)\n"
            + "    }\n"
            + "  }\n"
            + "  chestItems {\n"
            + "    __typename\n"
            + "    id\n"
            + "    chest {\n"
            + "      __typename\n"
            + "      id\n"
            + "      main\n"
            + "    }\n"
            + "  }\n"
            + "  user {\n"
            + "    __typename\n"
            + "    id\n"
            + "  }\n"
            + "  urlToVideoMessageVideo\n"
            + "}";

    /**
     * Type-condition names the fragment can be spread on; here the single entry "VideoMessage".
     */
    public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
            "VideoMessage"
    ));

    /**
     * Required, like id, category and chestItems; the constructor rejects null for each of them.
     */
    final String __typename;

    final String id;

    /**
     * Held as the enum; the mapper converts the response string into it and the marshaller writes
     * rawValue() back out.
     */
    final EnumVideoMessage category;

    /**
     * Optional: null when the response carries no story, and then written back as a null object.
     */
    final Story story;

    /**
     * Required but may be empty; element order follows the response list and matters for equals
     * and hashCode.
     */
    final List<ChestItem> chestItems;

    final User user;

    /**
     * Optional plain string with no nested mapper.
     */
    final String urlToVideoMessageVideo;

    /**
     * Built on the first toString call and volatile so other threads see the finished string; two
     * threads racing here may both build it, which gives equal strings because every field is
     * final.
     */
    private transient volatile String $toString;

    /**
     * Holds the computed hash; kept apart from the flag below because a computed hash of 0 is a
     * legal value and cannot mean "not yet computed".
     */
    private transient volatile int $hashCode;

    /**
     * Set only after $hashCode is stored; both are volatile, so a thread that reads true here then
     * reads the stored hash.
     */
    private transient volatile boolean $hashCodeMemoized;

    /**
     * Index order is the contract: marshal and Mapper.map address these as [0] to [6]. The fourth
     * argument marks a field optional, true only for story, user and urlToVideoMessageVideo, the
     * same fields the constructor lets be null. category is declared as a string field because it
     * travels as the enum's raw string.
     */
    static final ResponseField[] $responseFields = {
            ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("category", "category", null, false, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forObject("story", "story", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forList("chestItems", "chestItems", null, false, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forObject("user", "user", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("urlToVideoMessageVideo", "urlToVideoMessageVideo", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Fails on a null __typename, id, category or chestItems; story, user and
     * urlToVideoMessageVideo are stored as given, null included.
     */
    public VideoMessage(String __typename, String id,
                        EnumVideoMessage category, Story story,
                        List<ChestItem> chestItems, User user,
                        String urlToVideoMessageVideo) {
        this.__typename = Utils.checkNotNull(__typename, "__typename == null");
        this.id = Utils.checkNotNull(id, "id == null");
        this.category = Utils.checkNotNull(category, "category == null");
        // No check here: story may be null, and equals, hashCode and the marshaller each test for
        // that.
        this.story = story;
        // An empty list passes this check; only a null list is rejected.
        this.chestItems = Utils.checkNotNull(chestItems, "chestItems == null");
        this.user = user;
        this.urlToVideoMessageVideo = urlToVideoMessageVideo;
    }

    public String __typename() {
        return this.__typename;
    }

    public String id() {
        return this.id;
    }

    public EnumVideoMessage category() {
        return this.category;
    }

    public Story story() {
        return this.story;
    }

    public List<ChestItem> chestItems() {
        return this.chestItems;
    }

    public User user() {
        return this.user;
    }

    public String urlToVideoMessageVideo() {
        return this.urlToVideoMessageVideo;
    }

    /**
     * Returns a fresh marshaller on each call; it reads this object's fields only when marshal
     * runs, and writes them in $responseFields order.
     */
    public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
            public void marshal(ResponseWriter writer) {
                writer.writeString(VideoMessage.$responseFields[0], VideoMessage.this.__typename);
                writer.writeCustom((ResponseField.CustomTypeField) VideoMessage.$responseFields[1], VideoMessage.this.id);
                // The enum goes out as its raw string, the same form the mapper reads back at
                // index 2.
                writer.writeString(VideoMessage.$responseFields[2], VideoMessage.this.category.rawValue());
                // A null story writes a null object instead of calling marshaller() on null.
                writer.writeObject(VideoMessage.$responseFields[3], VideoMessage.this.story != null ? VideoMessage.this.story.marshaller() : null);
                // Each element is written as an object through its own ChestItem marshaller; the
                // list parameter is untyped, which is why each item is cast.
                writer.writeList(VideoMessage.$responseFields[4], VideoMessage.this.chestItems, new ResponseWriter.ListWriter() {
                    public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
                        for (Object item : items) {
                            listItemWriter.writeObject(((VideoMessage.ChestItem) item).marshaller());
                        }
                    }
                });
                // Same null guard as for story: a missing user is written as a null object.
                writer.writeObject(VideoMessage.$responseFields[5], VideoMessage.this.user != null ? VideoMessage.this.user.marshaller() : null);
                writer.writeString(VideoMessage.$responseFields[6], VideoMessage.this.urlToVideoMessageVideo);
            }
        };
    }

    /**
     * Caches the first rendering; nested objects render through their own cached toString, so each
     * node's text is built once.
     */
    public String toString() {
        if (this.$toString == null)
            this.$toString = "VideoMessage{__typename=" + this.__typename + ", id=" + this.id + ", category=" + this.category + ", story=" + this.story + ", chestItems=" + this.chestItems + ", user=" + this.user + ", urlToVideoMessageVideo=" + this.urlToVideoMessageVideo + "}";
        return this.$toString;
    }

    /**
     * Compares every field; required fields call equals directly because the constructor rules out
     * null, while optional ones count two nulls as equal. The instanceof test also returns false
     * for a null argument.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof VideoMessage) {
            VideoMessage that = (VideoMessage) o;
            // chestItems uses List.equals, so both lists need equal items in the same order.
            return (this.__typename.equals(that.__typename) && this.id.equals(that.id) && this.category.equals(that.category) && ((this.story == null) ? (that.story == null) : this.story.equals(that.story)) && this.chestItems.equals(that.chestItems) && ((this.user == null) ? (that.user == null) : this.user.equals(that.user)) && ((this.urlToVideoMessageVideo == null) ? (that.urlToVideoMessageVideo == null) : this.urlToVideoMessageVideo.equals(that.urlToVideoMessageVideo)));
        }
        return false;
    }

    /**
     * Folds each field in by multiplying by 1000003 and then XOR-ing its hash, with int overflow
     * wrapping silently. The first step always yields 1000003 before any field is mixed in; a null
     * optional field XORs 0, leaving h as the multiply left it.
     */
    public int hashCode() {
        if (!this.$hashCodeMemoized) {
            int h = 1;
            h *= 1000003;
            h ^= this.__typename.hashCode();
            h *= 1000003;
            h ^= this.id.hashCode();
            h *= 1000003;
            h ^= this.category.hashCode();
            h *= 1000003;
            // A null story contributes 0, consistent with equals treating two null stories as
            // equal.
            h ^= (this.story == null) ? 0 : this.story.hashCode();
            h *= 1000003;
            h ^= this.chestItems.hashCode();
            h *= 1000003;
            h ^= (this.user == null) ? 0 : this.user.hashCode();
            h *= 1000003;
            h ^= (this.urlToVideoMessageVideo == null) ? 0 : this.urlToVideoMessageVideo.hashCode();
            // The value is stored before the flag, so the flag never signals a hash that has not
            // been written yet.
            this.$hashCode = h;
            this.$hashCodeMemoized = true;
        }
        return this.$hashCode;
    }

    /**
     * Story nested under the message; its book is required, unlike the story itself.
     */
    public static class Story {
        final String __typename;

        final String id;

        final Book book;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        /**
         * Three required fields; book sits at index 2 and is not optional, matching the
         * constructor's null check.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("book", "book", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        public Story(String __typename, String id, Book book) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            // A story arriving without a book fails here, so marshal, equals and hashCode can use
            // book without null tests.
            this.book = Utils.checkNotNull(book, "book == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public String id() {
            return this.id;
        }

        public Book book() {
            return this.book;
        }

        /**
         * Writes typename, id, then the book through its own marshaller; book needs no null guard
         * because the constructor required it.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(VideoMessage.Story.$responseFields[0], VideoMessage.Story.this.__typename);
                    writer.writeCustom((ResponseField.CustomTypeField) VideoMessage.Story.$responseFields[1], VideoMessage.Story.this.id);
                    writer.writeObject(VideoMessage.Story.$responseFields[2], VideoMessage.Story.this.book.marshaller());
                }
            };
        }

        public String toString() {
            if (this.$toString == null)
                this.$toString = "Story{__typename=" + this.__typename + ", id=" + this.id + ", book=" + this.book + "}";
            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (o instanceof Story) {
                VideoMessage.Story that = (VideoMessage.Story) o;
                return (this.__typename.equals(that.__typename) && this.id.equals(that.id) && this.book.equals(that.book));
            }
            return false;
        }

        /**
         * Same multiply-and-XOR fold as VideoMessage.hashCode, over three required fields, so no
         * null branches are needed.
         */
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.id.hashCode();
                h *= 1000003;
                h ^= this.book.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        /**
         * One Book.Mapper per Story.Mapper, reused for every story this mapper reads.
         */
        public static final class Mapper implements ResponseFieldMapper<Story> {
            final VideoMessage.Book.Mapper bookFieldMapper = new VideoMessage.Book.Mapper();

            public VideoMessage.Story map(ResponseReader reader) {
                // Java evaluates arguments left to right, so fields are read in index order 0, 1,
                // 2; the book is read through a nested ObjectReader that hands its sub-reader to
                // bookFieldMapper.
                return new VideoMessage.Story(reader.readString(VideoMessage.Story.$responseFields[0]), (String) reader.readCustomType((ResponseField.CustomTypeField) VideoMessage.Story.$responseFields[1]), (VideoMessage.Book) reader.readObject(VideoMessage.Story.$responseFields[2], new ResponseReader.ObjectReader<VideoMessage.Book>() {
                    public VideoMessage.Book read(ResponseReader reader) {
                        return VideoMessage.Story.Mapper.this.bookFieldMapper.map(reader);
                    }
                }));
            }
        }
    }

    /**
     * Book selected inside story; all four of its fields are required.
     */
    public static class Book {
        final String __typename;

        final String id;

        final String title;

        final String urlToCover;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        /**
         * The urlToCover entry carries the argument map version → medium, matching
         * urlToCover(version: medium) in FRAGMENT_DEFINITION.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("title", "title", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("urlToCover", "urlToCover", new UnmodifiableMapBuilder<String, Object>(1).put("version", "medium").build(), false, Collections.<ResponseField.Condition>emptyList())
        };

        public Book(String __typename, String id, String title,
                    String urlToCover) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            this.title = Utils.checkNotNull(title, "title == null");
            // urlToCover is required as well, so equals and hashCode compare all four fields
            // without null checks.
            this.urlToCover = Utils.checkNotNull(urlToCover, "urlToCover == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public String id() {
            return this.id;
        }

        public String title() {
            return this.title;
        }

        public String urlToCover() {
            return this.urlToCover;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(VideoMessage.Book.$responseFields[0], VideoMessage.Book.this.__typename);
                    writer.writeCustom((ResponseField.CustomTypeField) VideoMessage.Book.$responseFields[1], VideoMessage.Book.this.id);
                    writer.writeString(VideoMessage.Book.$responseFields[2], VideoMessage.Book.this.title);
                    writer.writeString(VideoMessage.Book.$responseFields[3], VideoMessage.Book.this.urlToCover);
                }
            };
        }

        public String toString() {
            if (this.$toString == null)
                this.$toString = "Book{__typename=" + this.__typename + ", id=" + this.id + ", title=" + this.title + ", urlToCover=" + this.urlToCover + "}";
            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (o instanceof Book) {
                VideoMessage.Book that = (VideoMessage.Book) o;
                return (this.__typename.equals(that.__typename) && this.id.equals(that.id) && this.title.equals(that.title) && this.urlToCover.equals(that.urlToCover));
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.id.hashCode();
                h *= 1000003;
                h ^= this.title.hashCode();
                h *= 1000003;
                h ^= this.urlToCover.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Book> {
            public VideoMessage.Book map(ResponseReader reader) {
                // Reads typename, id, title and urlToCover in index order; id comes through
                // readCustomType for CustomType.ID and is cast to String.
                return new VideoMessage.Book(reader.readString(VideoMessage.Book.$responseFields[0]), (String) reader.readCustomType((ResponseField.CustomTypeField) VideoMessage.Book.$responseFields[1]), reader.readString(VideoMessage.Book.$responseFields[2]), reader.readString(VideoMessage.Book.$responseFields[3]));
            }
        }
    }

    /**
     * One element of the chestItems list; each wraps a required chest.
     */
    public static class ChestItem {
        final String __typename;

        final String id;

        final Chest chest;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        /**
         * Same three-field layout as Story, with the nested object chest at index 2 and not
         * optional.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("chest", "chest", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        public ChestItem(String __typename, String id, Chest chest) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            this.chest = Utils.checkNotNull(chest, "chest == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public String id() {
            return this.id;
        }

        public Chest chest() {
            return this.chest;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(VideoMessage.ChestItem.$responseFields[0], VideoMessage.ChestItem.this.__typename);
                    writer.writeCustom((ResponseField.CustomTypeField) VideoMessage.ChestItem.$responseFields[1], VideoMessage.ChestItem.this.id);
                    // chest is non-null by construction, so its marshaller is called directly.
                    writer.writeObject(VideoMessage.ChestItem.$responseFields[2], VideoMessage.ChestItem.this.chest.marshaller());
                }
            };
        }

        public String toString() {
            if (this.$toString == null)
                this.$toString = "ChestItem{__typename=" + this.__typename + ", id=" + this.id + ", chest=" + this.chest + "}";
            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (o instanceof ChestItem) {
                VideoMessage.ChestItem that = (VideoMessage.ChestItem) o;
                return (this.__typename.equals(that.__typename) && this.id.equals(that.id) && this.chest.equals(that.chest));
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.id.hashCode();
                h *= 1000003;
                h ^= this.chest.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<ChestItem> {
            /**
             * A single Chest.Mapper is reused for every list element this mapper reads.
             */
            final VideoMessage.Chest.Mapper chestFieldMapper = new VideoMessage.Chest.Mapper();

            public VideoMessage.ChestItem map(ResponseReader reader) {
                // Same pattern as Story.Mapper: typename, id, then the nested chest object via
                // chestFieldMapper.
                return new VideoMessage.ChestItem(reader.readString(VideoMessage.ChestItem.$responseFields[0]), (String) reader.readCustomType((ResponseField.CustomTypeField) VideoMessage.ChestItem.$responseFields[1]), (VideoMessage.Chest) reader.readObject(VideoMessage.ChestItem.$responseFields[2], new ResponseReader.ObjectReader<VideoMessage.Chest>() {
                    public VideoMessage.Chest read(ResponseReader reader) {
                        return VideoMessage.ChestItem.Mapper.this.chestFieldMapper.map(reader);
                    }
                }));
            }
        }
    }

    /**
     * Chest reached through a chest item; main is a primitive, so only typename and id need null
     * checks.
     */
    public static class Chest {
        final String __typename;

        final String id;

        final boolean main;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("main", "main", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        public Chest(String __typename, String id, boolean main) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            // Primitive boolean, assigned directly with no check.
            this.main = main;
        }

        public String __typename() {
            return this.__typename;
        }

        public String id() {
            return this.id;
        }

        public boolean main() {
            return this.main;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(VideoMessage.Chest.$responseFields[0], VideoMessage.Chest.this.__typename);
                    writer.writeCustom((ResponseField.CustomTypeField) VideoMessage.Chest.$responseFields[1], VideoMessage.Chest.this.id);
                    // main is written as a boxed Boolean.
                    writer.writeBoolean(VideoMessage.Chest.$responseFields[2], Boolean.valueOf(VideoMessage.Chest.this.main));
                }
            };
        }

        public String toString() {
            if (this.$toString == null)
                this.$toString = "Chest{__typename=" + this.__typename + ", id=" + this.id + ", main=" + this.main + "}";
            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (o instanceof Chest) {
                VideoMessage.Chest that = (VideoMessage.Chest) o;
                // main is compared with == because it is a primitive.
                return (this.__typename.equals(that.__typename) && this.id.equals(that.id) && this.main == that.main);
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.id.hashCode();
                h *= 1000003;
                // Boolean.hashCode is 1231 for true and 1237 for false, so two chests that differ
                // only in main end up with hashes that differ by 1231 ^ 1237 = 26 in the low bits.
                h ^= Boolean.valueOf(this.main).hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Chest> {
            public VideoMessage.Chest map(ResponseReader reader) {
                // The Boolean returned by readBoolean is unboxed into the primitive main.
                return new VideoMessage.Chest(reader.readString(VideoMessage.Chest.$responseFields[0]), (String) reader.readCustomType((ResponseField.CustomTypeField) VideoMessage.Chest.$responseFields[1]), reader.readBoolean(VideoMessage.Chest.$responseFields[2]).booleanValue());
            }
        }
    }

    /**
     * Only the user's typename and id are selected.
     */
    public static class User {
        final String __typename;

        final String id;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        /**
         * Two required fields and no nested objects, so User.Mapper needs no child mapper.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList())
        };

        public User(String __typename, String id) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public String id() {
            return this.id;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(VideoMessage.User.$responseFields[0], VideoMessage.User.this.__typename);
                    writer.writeCustom((ResponseField.CustomTypeField) VideoMessage.User.$responseFields[1], VideoMessage.User.this.id);
                }
            };
        }

        public String toString() {
            if (this.$toString == null)
                this.$toString = "User{__typename=" + this.__typename + ", id=" + this.id + "}";
            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (o instanceof User) {
                VideoMessage.User that = (VideoMessage.User) o;
                return (this.__typename.equals(that.__typename) && this.id.equals(that.id));
            }
            return false;
        }

        /**
         * For a User the fold runs twice: h becomes 1000003, is XOR-ed with the typename hash,
         * multiplied by 1000003 again and XOR-ed with the id hash.
         */
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.id.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<User> {
            public VideoMessage.User map(ResponseReader reader) {
                // Reads typename and id in index order, casting the custom-type id to String.
                return new VideoMessage.User(reader.readString(VideoMessage.User.$responseFields[0]), (String) reader.readCustomType((ResponseField.CustomTypeField) VideoMessage.User.$responseFields[1]));
            }
        }
    }

    /**
     * Entry point for reading a whole VideoMessage; holds one mapper per nested type, each reused
     * across calls.
     */
    public static final class Mapper implements ResponseFieldMapper<VideoMessage> {
        final VideoMessage.Story.Mapper storyFieldMapper = new VideoMessage.Story.Mapper();

        final VideoMessage.ChestItem.Mapper chestItemFieldMapper = new VideoMessage.ChestItem.Mapper();

        final VideoMessage.User.Mapper userFieldMapper = new VideoMessage.User.Mapper();

        public VideoMessage map(ResponseReader reader) {
            // The first three fields are read into locals before the constructor call; the rest
            // are read inside the argument list, left to right, so reads still follow index order
            // 0 to 6.
            String __typename = reader.readString(VideoMessage.$responseFields[0]);
            String id = (String) reader.readCustomType((ResponseField.CustomTypeField) VideoMessage.$responseFields[1]);
            // category arrives as a raw string and is turned into the enum below.
            String categoryStr = reader.readString(VideoMessage.$responseFields[2]);
            // A missing category string yields null, which the constructor then rejects; otherwise
            // the enum comes from EnumVideoMessage.safeValueOf.
            return new VideoMessage(__typename, id, categoryStr != null
                    ? EnumVideoMessage.safeValueOf(categoryStr)
                    : null, (VideoMessage.Story) reader
                    .readObject(VideoMessage.$responseFields[3], new ResponseReader.ObjectReader<VideoMessage.Story>() {
                        public VideoMessage.Story read(ResponseReader reader) {
                            return VideoMessage.Mapper.this.storyFieldMapper.map(reader);
                        }
                    }), reader
                    .readList(VideoMessage.$responseFields[4], new ResponseReader.ListReader<VideoMessage.ChestItem>() {
                        // Each list element is read as an object and passed to
                        // chestItemFieldMapper; the resulting list becomes chestItems.
                        public VideoMessage.ChestItem read(ResponseReader.ListItemReader listItemReader) {
                            return (VideoMessage.ChestItem) listItemReader.readObject(new ResponseReader.ObjectReader<VideoMessage.ChestItem>() {
                                public VideoMessage.ChestItem read(ResponseReader reader) {
                                    return VideoMessage.Mapper.this.chestItemFieldMapper.map(reader);
                                }
                            });
                        }
                    }), (VideoMessage.User) reader
                    .readObject(VideoMessage.$responseFields[5], new ResponseReader.ObjectReader<VideoMessage.User>() {
                        // The user is mapped through userFieldMapper; after it,
                        // urlToVideoMessageVideo is read as a plain string that may be null.
                        public VideoMessage.User read(ResponseReader reader) {
                            return VideoMessage.Mapper.this.userFieldMapper.map(reader);
                        }
                    }), reader.readString(VideoMessage.$responseFields[6]));
        }
    }
}
