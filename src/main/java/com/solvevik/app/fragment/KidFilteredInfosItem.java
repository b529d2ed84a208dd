/*
 * Turns one GraphQL response object into one of seven immutable value classes, chosen by the
 * object's __typename: six named kid-info shapes, plus a fallback that keeps only the type name.
 * KidFilteredInfosItem.Mapper asks each shape's mapper in turn through readConditional and returns
 * the first non-null result. Each shape's own Mapper reads its fields by position from a static
 * $responseFields array, and its marshaller writes them back at the same positions. Nested buyer,
 * supervisor and purchase objects keep their spread fragment in a Fragments holder, which hands
 * off to the User or PurchaseLight mapper. Every value class caches its toString and hashCode
 * lazily in volatile fields.
 */
package com.solvevik.app.fragment;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.solvevik.app.type.EnumKidUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface KidFilteredInfosItem extends GraphqlFragment {
  /**
   * GraphQL text for this fragment. Each inline "... on" block matches one As* class below, and
   * the fields inside a block appear in the same order as that class's $responseFields entries.
   * The "...user" and "...purchaseLight" spreads are why buyer, supervisor and yourPurchase are
   * built through a Fragments holder and not read field by field. Changing a selection here
   * without changing the matching array, mapper and marshaller leaves the client reading and
   * writing a layout that differs from what it asked the server for.
   */
  String FRAGMENT_DEFINITION = "fragment kidFilteredInfosItem on KidFilteredInfosItemType {\n"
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
      + "}";

  /**
   * Holds the six concrete type names this fragment can resolve to. They are listed
   * alphabetically, which is not the order the Mapper tries them in. The list is unmodifiable, so
   * add or remove on it throws UnsupportedOperationException. The nested Fragments mappers below
   * run the same kind of membership test against User.POSSIBLE_TYPES and
   * PurchaseLight.POSSIBLE_TYPES.
   */
  List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("KidFilteredInfosAsDeactivatedType",
      "KidFilteredInfosAsGuestStarType",
      "KidFilteredInfosAsProspectType",
      "KidFilteredInfosAsRefusedType",
      "KidFilteredInfosAsSupervisorType",
      "KidFilteredInfosAsUserType"));

  /**
   * Returns the type name the server reported for this object. Every implementation in this
   * interface passes it through checkNotNull in its constructor, so it is never null on a built
   * value.
   */
  String __typename();

  /**
   * Returns a callback that writes this object through a ResponseWriter. Each implementation
   * writes the same fields, at the same $responseFields positions, that its own Mapper reads.
   */
  ResponseFieldMarshaller marshaller();

  /**
   * Chooses the concrete shape of one response object. The seven sub-mappers are created once per
   * Mapper instance and reused on every call to map. They keep no per-call state, so repeated
   * calls do not interfere with each other.
   */
  final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem> {
    final KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType.Mapper asKidFilteredInfosAsSupervisorTypeFieldMapper = new KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType.Mapper();

    final KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType.Mapper asKidFilteredInfosAsGuestStarTypeFieldMapper = new KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType.Mapper();

    final KidFilteredInfosItem.AsKidFilteredInfosAsUserType.Mapper asKidFilteredInfosAsUserTypeFieldMapper = new KidFilteredInfosItem.AsKidFilteredInfosAsUserType.Mapper();

    final KidFilteredInfosItem.AsKidFilteredInfosAsProspectType.Mapper asKidFilteredInfosAsProspectTypeFieldMapper = new KidFilteredInfosItem.AsKidFilteredInfosAsProspectType.Mapper();

    final KidFilteredInfosItem.AsKidFilteredInfosAsRefusedType.Mapper asKidFilteredInfosAsRefusedTypeFieldMapper = new KidFilteredInfosItem.AsKidFilteredInfosAsRefusedType.Mapper();

    final KidFilteredInfosItem.AsKidFilteredInfosAsDeactivatedType.Mapper asKidFilteredInfosAsDeactivatedTypeFieldMapper = new KidFilteredInfosItem.AsKidFilteredInfosAsDeactivatedType.Mapper();

    /**
     * Used only after all six inline-fragment checks return null. A type name outside the six
     * handled ones therefore still maps to an object exposing its __typename, and mapping does not
     * fail.
     */
    final KidFilteredInfosItem.AsKidFilteredInfosItemType.Mapper asKidFilteredInfosItemTypeFieldMapper = new KidFilteredInfosItem.AsKidFilteredInfosItemType.Mapper();

    /**
     * Tries the shapes in a fixed order: supervisor, guest star, user, prospect, refused,
     * deactivated. Each check accepts exactly one type name, so at most one can match; the order
     * only decides how many checks run first. Example: __typename KidFilteredInfosAsProspectType
     * fails the first three checks, matches the fourth and returns an
     * AsKidFilteredInfosAsProspectType; the refused and deactivated checks never run.
     */
    @Override
    public KidFilteredInfosItem map(ResponseReader reader) {
      // forInlineFragment builds a field keyed on __typename with a one-element list of accepted
      // type names. readConditional returns null without calling the anonymous reader when the
      // object's type name is not in that list. On a match it maps the whole object through the
      // shared sub-mapper.
      final KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType asKidFilteredInfosAsSupervisorType = reader.readConditional(ResponseField.forInlineFragment("__typename", "__typename", Arrays.asList("KidFilteredInfosAsSupervisorType")), new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType>() {
        @Override
        public KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType read(String conditionalType,
            ResponseReader reader) {
          return asKidFilteredInfosAsSupervisorTypeFieldMapper.map(reader);
        }
      });
      // A non-null value means the type name matched and the object is already fully mapped.
      // Returning at once stops the later branches from checking the same object again.
      if (asKidFilteredInfosAsSupervisorType != null) {
        return asKidFilteredInfosAsSupervisorType;
      }
      // Same pattern as the supervisor branch. A match here also reads a required supervisor
      // object, so a guest-star reply without a supervisor makes this call throw instead of
      // returning null.
      final KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType asKidFilteredInfosAsGuestStarType = reader.readConditional(ResponseField.forInlineFragment("__typename", "__typename", Arrays.asList("KidFilteredInfosAsGuestStarType")), new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType>() {
        @Override
        public KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType read(String conditionalType,
            ResponseReader reader) {
          return asKidFilteredInfosAsGuestStarTypeFieldMapper.map(reader);
        }
      });
      if (asKidFilteredInfosAsGuestStarType != null) {
        return asKidFilteredInfosAsGuestStarType;
      }
      // The user shape selects the same fields as the guest-star shape but builds them into its
      // own nested classes, Buyer2 and Supervisor1.
      final KidFilteredInfosItem.AsKidFilteredInfosAsUserType asKidFilteredInfosAsUserType = reader.readConditional(ResponseField.forInlineFragment("__typename", "__typename", Arrays.asList("KidFilteredInfosAsUserType")), new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.AsKidFilteredInfosAsUserType>() {
        @Override
        public KidFilteredInfosItem.AsKidFilteredInfosAsUserType read(String conditionalType,
            ResponseReader reader) {
          return asKidFilteredInfosAsUserTypeFieldMapper.map(reader);
        }
      });
      if (asKidFilteredInfosAsUserType != null) {
        return asKidFilteredInfosAsUserType;
      }
      // Prospect is the only shape that reads yourPurchase. It selects no buyer, birthday or
      // avatar.
      final KidFilteredInfosItem.AsKidFilteredInfosAsProspectType asKidFilteredInfosAsProspectType = reader.readConditional(ResponseField.forInlineFragment("__typename", "__typename", Arrays.asList("KidFilteredInfosAsProspectType")), new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.AsKidFilteredInfosAsProspectType>() {
        @Override
        public KidFilteredInfosItem.AsKidFilteredInfosAsProspectType read(String conditionalType,
            ResponseReader reader) {
          return asKidFilteredInfosAsProspectTypeFieldMapper.map(reader);
        }
      });
      if (asKidFilteredInfosAsProspectType != null) {
        return asKidFilteredInfosAsProspectType;
      }
      // The refused and deactivated shapes read only __typename and kidUserType, so a match here
      // costs two field reads.
      final KidFilteredInfosItem.AsKidFilteredInfosAsRefusedType asKidFilteredInfosAsRefusedType = reader.readConditional(ResponseField.forInlineFragment("__typename", "__typename", Arrays.asList("KidFilteredInfosAsRefusedType")), new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.AsKidFilteredInfosAsRefusedType>() {
        @Override
        public KidFilteredInfosItem.AsKidFilteredInfosAsRefusedType read(String conditionalType,
            ResponseReader reader) {
          return asKidFilteredInfosAsRefusedTypeFieldMapper.map(reader);
        }
      });
      if (asKidFilteredInfosAsRefusedType != null) {
        return asKidFilteredInfosAsRefusedType;
      }
      // This is the last inline check. If it also returns null, control falls through to the
      // generic mapper.
      final KidFilteredInfosItem.AsKidFilteredInfosAsDeactivatedType asKidFilteredInfosAsDeactivatedType = reader.readConditional(ResponseField.forInlineFragment("__typename", "__typename", Arrays.asList("KidFilteredInfosAsDeactivatedType")), new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.AsKidFilteredInfosAsDeactivatedType>() {
        @Override
        public KidFilteredInfosItem.AsKidFilteredInfosAsDeactivatedType read(String conditionalType,
            ResponseReader reader) {
          return asKidFilteredInfosAsDeactivatedTypeFieldMapper.map(reader);
        }
      });
      if (asKidFilteredInfosAsDeactivatedType != null) {
        return asKidFilteredInfosAsDeactivatedType;
      }
      // No inline fragment matched: fall back to the generic item type
      return asKidFilteredInfosItemTypeFieldMapper.map(reader);
    }
  }

  /**
   * Fallback shape holding only the type name. map returns it for any __typename outside the six
   * handled names, and its marshaller writes back that single field.
   */
  class AsKidFilteredInfosItemType implements KidFilteredInfosItem {
    /**
     * The single entry sits at index 0. The false argument marks __typename as not optional, which
     * matches the checkNotNull in the constructor.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList())};

    final String __typename;

    /**
     * Cached toString text, null until the first call. Every field it is built from is final, so
     * the cached string cannot go out of date.
     */
    private volatile String $toString;

    /**
     * Cached hash. It counts only once $hashCodeMemoized is true, because a computed hash can
     * legitimately be 0 and so cannot itself mark "not yet computed".
     */
    private volatile int $hashCode;

    /**
     * hashCode writes this flag after $hashCode, and both are volatile. A thread that sees the
     * flag as true therefore also sees the finished hash. Two threads racing on the first call
     * both compute the same value, so either write is correct.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * checkNotNull throws NullPointerException with the message "__typename == null". This is how
     * a reply lacking __typename fails for this shape.
     */
    public AsKidFilteredInfosItemType(String __typename) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    }

    @Override
    public String __typename() {
      return this.__typename;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes only index 0, the same single field the Mapper reads.
          writer.writeString($responseFields[0], __typename);
        }
      };
    }

    @Override
    public String toString() {
      // Concurrent first calls may each build the string and store it. They build equal text, so
      // whichever write lands last changes nothing.
      if ($toString == null) {
        $toString = "AsKidFilteredInfosItemType{"
          + "__typename=" + __typename
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Only another AsKidFilteredInfosItemType can be equal to this one. An object of any other
      // shape with the same __typename fails this instanceof test and compares unequal.
      if (o instanceof KidFilteredInfosItem.AsKidFilteredInfosItemType) {
        KidFilteredInfosItem.AsKidFilteredInfosItemType that = (KidFilteredInfosItem.AsKidFilteredInfosItemType) o;
        return this.__typename.equals(that.__typename);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // The hash starts at 1, is multiplied by 1000003, then has the field's hash XORed in.
        // Example: a __typename of "a" has hashCode 97, so the result is 1000003 ^ 97 = 999970.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.AsKidFilteredInfosItemType> {
      @Override
      public KidFilteredInfosItem.AsKidFilteredInfosItemType map(ResponseReader reader) {
        // If the reply has no __typename, readString yields null and the constructor on the next
        // line throws.
        final String __typename = reader.readString($responseFields[0]);
        return new KidFilteredInfosItem.AsKidFilteredInfosItemType(__typename);
      }
    }
  }

  /**
   * Shape for KidFilteredInfosAsSupervisorType: a required kid user type, an optional buyer and
   * three optional strings. Unlike the guest-star and user shapes, it has no supervisor field.
   */
  class AsKidFilteredInfosAsSupervisorType implements KidFilteredInfosItem {
    /**
     * Six entries in selection order: __typename 0, kidUserType 1, buyer 2, purchaseEndedAt 3,
     * birthday 4, urlToKidAvatar 5. Both the mapper and the marshaller address fields by these
     * indices, so inserting a field means shifting every later index in both. The last entry
     * carries the argument map version=regular, matching urlToKidAvatar(version: regular) in the
     * definition. The boolean in each entry states whether the field may be absent.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("kidUserType", "kidUserType", null, false, Collections.emptyList()), ResponseField.forObject("buyer", "buyer", null, true, Collections.emptyList()), ResponseField.forString("purchaseEndedAt", "purchaseEndedAt", null, true, Collections.emptyList()), ResponseField.forString("birthday", "birthday", null, true, Collections.emptyList()), ResponseField.forString("urlToKidAvatar", "urlToKidAvatar", new UnmodifiableMapBuilder<String, Object>(1)
      .put("version", "regular")
    .build(), true, Collections.emptyList())};

    final String __typename;

    /**
     * Built by EnumKidUser.safeValueOf from the string read at index 1. The constructor rejects
     * null, so it is never null on a built value.
     */
    final EnumKidUser kidUserType;

    /**
     * May be null. When present, it carries a User fragment inside Buyer.Fragments.
     */
    final KidFilteredInfosItem.Buyer buyer;

    /**
     * Kept as the raw string from the response. This class does no date parsing on it or on
     * birthday.
     */
    final String purchaseEndedAt;

    final String birthday;

    /**
     * Holds the URL requested with version=regular. It may be null.
     */
    final String urlToKidAvatar;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename and kidUserType are checked here. buyer and the three strings may be null,
     * matching the optional flags in $responseFields.
     */
    public AsKidFilteredInfosAsSupervisorType(String __typename, EnumKidUser kidUserType,
        KidFilteredInfosItem.Buyer buyer, String purchaseEndedAt,
        String birthday, String urlToKidAvatar) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.kidUserType = Utils.checkNotNull(kidUserType, "kidUserType == null");
      this.buyer = buyer;
      this.purchaseEndedAt = purchaseEndedAt;
      this.birthday = birthday;
      this.urlToKidAvatar = urlToKidAvatar;
    }

    @Override
    public String __typename() {
      return this.__typename;
    }

    public EnumKidUser kidUserType() {
      return this.kidUserType;
    }

    public KidFilteredInfosItem.Buyer buyer() {
      return this.buyer;
    }

    public String purchaseEndedAt() {
      return this.purchaseEndedAt;
    }

    public String birthday() {
      return this.birthday;
    }

    public String urlToKidAvatar() {
      return this.urlToKidAvatar;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The enum is written as its raw value string, the reverse of the safeValueOf step in
          // the Mapper.
          writer.writeString($responseFields[1], kidUserType.rawValue());
          // A null buyer is passed to writeObject as a null marshaller, so the field is written
          // out as null rather than left out.
          writer.writeObject($responseFields[2], buyer != null ? buyer.marshaller() : null);
          writer.writeString($responseFields[3], purchaseEndedAt);
          writer.writeString($responseFields[4], birthday);
          writer.writeString($responseFields[5], urlToKidAvatar);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AsKidFilteredInfosAsSupervisorType{"
          + "__typename=" + __typename + ", "
          + "kidUserType=" + kidUserType + ", "
          + "buyer=" + buyer + ", "
          + "purchaseEndedAt=" + purchaseEndedAt + ", "
          + "birthday=" + birthday + ", "
          + "urlToKidAvatar=" + urlToKidAvatar
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType) {
        KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType that = (KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType) o;
        // Required fields are compared directly, since both sides are known to be non-null.
        // Optional fields treat two nulls as equal and a null against a value as unequal. Fields
        // are compared in index order, and the first difference ends the check.
        return this.__typename.equals(that.__typename)
         && this.kidUserType.equals(that.kidUserType)
         && (this.buyer == null ? that.buyer == null : this.buyer.equals(that.buyer))
         && (this.purchaseEndedAt == null ? that.purchaseEndedAt == null : this.purchaseEndedAt.equals(that.purchaseEndedAt))
         && (this.birthday == null ? that.birthday == null : this.birthday.equals(that.birthday))
         && (this.urlToKidAvatar == null ? that.urlToKidAvatar == null : this.urlToKidAvatar.equals(that.urlToKidAvatar));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // For each field in index order, the running value is multiplied by 1000003 and then XORed
      // with the field's hash; a null field contributes 0. Int overflow wraps, as Java defines.
      // Example with two fields of hashes a and b: ((1000003 ^ a) * 1000003) ^ b, so swapping a
      // and b generally gives a different hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= kidUserType.hashCode();
        h *= 1000003;
        h ^= (buyer == null) ? 0 : buyer.hashCode();
        h *= 1000003;
        h ^= (purchaseEndedAt == null) ? 0 : purchaseEndedAt.hashCode();
        h *= 1000003;
        h ^= (birthday == null) ? 0 : birthday.hashCode();
        h *= 1000003;
        h ^= (urlToKidAvatar == null) ? 0 : urlToKidAvatar.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the fields in index order and builds the value in one constructor call. One
     * Buyer.Mapper instance serves every call.
     */
    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType> {
      final KidFilteredInfosItem.Buyer.Mapper buyerFieldMapper = new KidFilteredInfosItem.Buyer.Mapper();

      @Override
      public KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Enum fields arrive as strings. A null string leaves kidUserType null, which the
        // constructor then rejects, so a reply missing kidUserType fails to map at that point.
        final String kidUserTypeStr = reader.readString($responseFields[1]);
        final EnumKidUser kidUserType;
        if (kidUserTypeStr != null) {
          kidUserType = EnumKidUser.safeValueOf(kidUserTypeStr);
        } else {
          kidUserType = null;
        }
        // readObject calls the ObjectReader only when the response holds an object at this field.
        // For a null buyer it returns null without invoking buyerFieldMapper.
        final KidFilteredInfosItem.Buyer buyer = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<KidFilteredInfosItem.Buyer>() {
          @Override
          public KidFilteredInfosItem.Buyer read(ResponseReader reader) {
            return buyerFieldMapper.map(reader);
          }
        });
        final String purchaseEndedAt = reader.readString($responseFields[3]);
        final String birthday = reader.readString($responseFields[4]);
        final String urlToKidAvatar = reader.readString($responseFields[5]);
        // Arguments follow the constructor's order: __typename, kidUserType, buyer,
        // purchaseEndedAt, birthday, urlToKidAvatar.
        return new KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType(__typename, kidUserType, buyer, purchaseEndedAt, birthday, urlToKidAvatar);
      }
    }
  }

  /**
   * Shape for KidFilteredInfosAsGuestStarType. It is the supervisor shape plus a required
   * supervisor at index 3, which moves purchaseEndedAt, birthday and urlToKidAvatar to indices 4,
   * 5 and 6.
   */
  class AsKidFilteredInfosAsGuestStarType implements KidFilteredInfosItem {
    /**
     * supervisor's flag is false (required) while buyer's is true. The constructor enforces the
     * same split with checkNotNull on supervisor only.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("kidUserType", "kidUserType", null, false, Collections.emptyList()), ResponseField.forObject("buyer", "buyer", null, true, Collections.emptyList()), ResponseField.forObject("supervisor", "supervisor", null, false, Collections.emptyList()), ResponseField.forString("purchaseEndedAt", "purchaseEndedAt", null, true, Collections.emptyList()), ResponseField.forString("birthday", "birthday", null, true, Collections.emptyList()), ResponseField.forString("urlToKidAvatar", "urlToKidAvatar", new UnmodifiableMapBuilder<String, Object>(1)
      .put("version", "regular")
    .build(), true, Collections.emptyList())};

    final String __typename;

    final EnumKidUser kidUserType;

    /**
     * Typed as Buyer1, not Buyer. Each shape has its own nested classes even though their code is
     * the same, so a Buyer and a Buyer1 holding equal users never compare equal.
     */
    final KidFilteredInfosItem.Buyer1 buyer;

    final KidFilteredInfosItem.Supervisor supervisor;

    final String purchaseEndedAt;

    final String birthday;

    final String urlToKidAvatar;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public AsKidFilteredInfosAsGuestStarType(String __typename,
        EnumKidUser kidUserType, KidFilteredInfosItem.Buyer1 buyer,
        KidFilteredInfosItem.Supervisor supervisor, String purchaseEndedAt,
        String birthday, String urlToKidAvatar) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.kidUserType = Utils.checkNotNull(kidUserType, "kidUserType == null");
      this.buyer = buyer;
      // A null supervisor throws here, so a guest-star reply without a supervisor cannot be built.
      this.supervisor = Utils.checkNotNull(supervisor, "supervisor == null");
      this.purchaseEndedAt = purchaseEndedAt;
      this.birthday = birthday;
      this.urlToKidAvatar = urlToKidAvatar;
    }

    @Override
    public String __typename() {
      return this.__typename;
    }

    public EnumKidUser kidUserType() {
      return this.kidUserType;
    }

    public KidFilteredInfosItem.Buyer1 buyer() {
      return this.buyer;
    }

    public KidFilteredInfosItem.Supervisor supervisor() {
      return this.supervisor;
    }

    public String purchaseEndedAt() {
      return this.purchaseEndedAt;
    }

    public String birthday() {
      return this.birthday;
    }

    public String urlToKidAvatar() {
      return this.urlToKidAvatar;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], kidUserType.rawValue());
          writer.writeObject($responseFields[2], buyer != null ? buyer.marshaller() : null);
          // supervisor is marshalled without a null check because the constructor guarantees it is
          // present. buyer, on the line above, still needs one.
          writer.writeObject($responseFields[3], supervisor.marshaller());
          writer.writeString($responseFields[4], purchaseEndedAt);
          writer.writeString($responseFields[5], birthday);
          writer.writeString($responseFields[6], urlToKidAvatar);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AsKidFilteredInfosAsGuestStarType{"
          + "__typename=" + __typename + ", "
          + "kidUserType=" + kidUserType + ", "
          + "buyer=" + buyer + ", "
          + "supervisor=" + supervisor + ", "
          + "purchaseEndedAt=" + purchaseEndedAt + ", "
          + "birthday=" + birthday + ", "
          + "urlToKidAvatar=" + urlToKidAvatar
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType) {
        KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType that = (KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType) o;
        // Same comparison rule as the supervisor shape, with supervisor compared directly because
        // it is required.
        return this.__typename.equals(that.__typename)
         && this.kidUserType.equals(that.kidUserType)
         && (this.buyer == null ? that.buyer == null : this.buyer.equals(that.buyer))
         && this.supervisor.equals(that.supervisor)
         && (this.purchaseEndedAt == null ? that.purchaseEndedAt == null : this.purchaseEndedAt.equals(that.purchaseEndedAt))
         && (this.birthday == null ? that.birthday == null : this.birthday.equals(that.birthday))
         && (this.urlToKidAvatar == null ? that.urlToKidAvatar == null : this.urlToKidAvatar.equals(that.urlToKidAvatar));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-then-XOR chain as the supervisor shape, over seven fields. supervisor's hash
      // goes in at the fourth step without a null test.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= kidUserType.hashCode();
        h *= 1000003;
        h ^= (buyer == null) ? 0 : buyer.hashCode();
        h *= 1000003;
        h ^= supervisor.hashCode();
        h *= 1000003;
        h ^= (purchaseEndedAt == null) ? 0 : purchaseEndedAt.hashCode();
        h *= 1000003;
        h ^= (birthday == null) ? 0 : birthday.hashCode();
        h *= 1000003;
        h ^= (urlToKidAvatar == null) ? 0 : urlToKidAvatar.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType> {
      /**
       * Separate mapper instances for Buyer1 and Supervisor, reused on every map call of this
       * Mapper.
       */
      final KidFilteredInfosItem.Buyer1.Mapper buyer1FieldMapper = new KidFilteredInfosItem.Buyer1.Mapper();

      final KidFilteredInfosItem.Supervisor.Mapper supervisorFieldMapper = new KidFilteredInfosItem.Supervisor.Mapper();

      @Override
      public KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String kidUserTypeStr = reader.readString($responseFields[1]);
        final EnumKidUser kidUserType;
        if (kidUserTypeStr != null) {
          kidUserType = EnumKidUser.safeValueOf(kidUserTypeStr);
        } else {
          kidUserType = null;
        }
        final KidFilteredInfosItem.Buyer1 buyer = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<KidFilteredInfosItem.Buyer1>() {
          @Override
          public KidFilteredInfosItem.Buyer1 read(ResponseReader reader) {
            return buyer1FieldMapper.map(reader);
          }
        });
        // If the response holds null here, readObject returns null, and the constructor call at
        // the end of map throws on it.
        final KidFilteredInfosItem.Supervisor supervisor = reader.readObject($responseFields[3], new ResponseReader.ObjectReader<KidFilteredInfosItem.Supervisor>() {
          @Override
          public KidFilteredInfosItem.Supervisor read(ResponseReader reader) {
            return supervisorFieldMapper.map(reader);
          }
        });
        final String purchaseEndedAt = reader.readString($responseFields[4]);
        final String birthday = reader.readString($responseFields[5]);
        final String urlToKidAvatar = reader.readString($responseFields[6]);
        // Argument order matches the constructor, with supervisor placed between buyer and
        // purchaseEndedAt.
        return new KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType(__typename, kidUserType, buyer, supervisor, purchaseEndedAt, birthday, urlToKidAvatar);
      }
    }
  }

  /**
   * Shape for KidFilteredInfosAsUserType. It has the same fields, order and null checks as the
   * guest-star shape, but its nested objects are Buyer2 and Supervisor1.
   */
  class AsKidFilteredInfosAsUserType implements KidFilteredInfosItem {
    /**
     * Same seven entries and indices as the guest-star array. The two are declared separately, so
     * a change to one shape's selection does not carry over to the other.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("kidUserType", "kidUserType", null, false, Collections.emptyList()), ResponseField.forObject("buyer", "buyer", null, true, Collections.emptyList()), ResponseField.forObject("supervisor", "supervisor", null, false, Collections.emptyList()), ResponseField.forString("purchaseEndedAt", "purchaseEndedAt", null, true, Collections.emptyList()), ResponseField.forString("birthday", "birthday", null, true, Collections.emptyList()), ResponseField.forString("urlToKidAvatar", "urlToKidAvatar", new UnmodifiableMapBuilder<String, Object>(1)
      .put("version", "regular")
    .build(), true, Collections.emptyList())};

    final String __typename;

    final EnumKidUser kidUserType;

    /**
     * Optional buyer of type Buyer2. Never equal to a Buyer or Buyer1, even with equal content,
     * because their equals methods test for their own class.
     */
    final KidFilteredInfosItem.Buyer2 buyer;

    /**
     * Required supervisor of type Supervisor1. It is checked non-null in the constructor.
     */
    final KidFilteredInfosItem.Supervisor1 supervisor;

    final String purchaseEndedAt;

    final String birthday;

    final String urlToKidAvatar;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public AsKidFilteredInfosAsUserType(String __typename, EnumKidUser kidUserType,
        KidFilteredInfosItem.Buyer2 buyer,
        KidFilteredInfosItem.Supervisor1 supervisor, String purchaseEndedAt,
        String birthday, String urlToKidAvatar) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.kidUserType = Utils.checkNotNull(kidUserType, "kidUserType == null");
      this.buyer = buyer;
      // A user reply without a supervisor fails here, the same as in the guest-star shape.
      this.supervisor = Utils.checkNotNull(supervisor, "supervisor == null");
      this.purchaseEndedAt = purchaseEndedAt;
      this.birthday = birthday;
      this.urlToKidAvatar = urlToKidAvatar;
    }

    @Override
    public String __typename() {
      return this.__typename;
    }

    public EnumKidUser kidUserType() {
      return this.kidUserType;
    }

    public KidFilteredInfosItem.Buyer2 buyer() {
      return this.buyer;
    }

    public KidFilteredInfosItem.Supervisor1 supervisor() {
      return this.supervisor;
    }

    public String purchaseEndedAt() {
      return this.purchaseEndedAt;
    }

    public String birthday() {
      return this.birthday;
    }

    public String urlToKidAvatar() {
      return this.urlToKidAvatar;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], kidUserType.rawValue());
          // Optional buyer is written as null when absent. The required supervisor on the next
          // line is written without a test.
          writer.writeObject($responseFields[2], buyer != null ? buyer.marshaller() : null);
          writer.writeObject($responseFields[3], supervisor.marshaller());
          writer.writeString($responseFields[4], purchaseEndedAt);
          writer.writeString($responseFields[5], birthday);
          writer.writeString($responseFields[6], urlToKidAvatar);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AsKidFilteredInfosAsUserType{"
          + "__typename=" + __typename + ", "
          + "kidUserType=" + kidUserType + ", "
          + "buyer=" + buyer + ", "
          + "supervisor=" + supervisor + ", "
          + "purchaseEndedAt=" + purchaseEndedAt + ", "
          + "birthday=" + birthday + ", "
          + "urlToKidAvatar=" + urlToKidAvatar
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof KidFilteredInfosItem.AsKidFilteredInfosAsUserType) {
        KidFilteredInfosItem.AsKidFilteredInfosAsUserType that = (KidFilteredInfosItem.AsKidFilteredInfosAsUserType) o;
        // Optional fields treat two nulls as equal. The required fields use plain equals.
        return this.__typename.equals(that.__typename)
         && this.kidUserType.equals(that.kidUserType)
         && (this.buyer == null ? that.buyer == null : this.buyer.equals(that.buyer))
         && this.supervisor.equals(that.supervisor)
         && (this.purchaseEndedAt == null ? that.purchaseEndedAt == null : this.purchaseEndedAt.equals(that.purchaseEndedAt))
         && (this.birthday == null ? that.birthday == null : this.birthday.equals(that.birthday))
         && (this.urlToKidAvatar == null ? that.urlToKidAvatar == null : this.urlToKidAvatar.equals(that.urlToKidAvatar));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Seven rounds of multiply-by-1000003 and XOR, with a null field contributing 0, so two
      // users differing only in a null versus a present optional field usually hash differently.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= kidUserType.hashCode();
        h *= 1000003;
        h ^= (buyer == null) ? 0 : buyer.hashCode();
        h *= 1000003;
        h ^= supervisor.hashCode();
        h *= 1000003;
        h ^= (purchaseEndedAt == null) ? 0 : purchaseEndedAt.hashCode();
        h *= 1000003;
        h ^= (birthday == null) ? 0 : birthday.hashCode();
        h *= 1000003;
        h ^= (urlToKidAvatar == null) ? 0 : urlToKidAvatar.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.AsKidFilteredInfosAsUserType> {
      /**
       * One Buyer2.Mapper and one Supervisor1.Mapper per instance, reused across calls.
       */
      final KidFilteredInfosItem.Buyer2.Mapper buyer2FieldMapper = new KidFilteredInfosItem.Buyer2.Mapper();

      final KidFilteredInfosItem.Supervisor1.Mapper supervisor1FieldMapper = new KidFilteredInfosItem.Supervisor1.Mapper();

      @Override
      public KidFilteredInfosItem.AsKidFilteredInfosAsUserType map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String kidUserTypeStr = reader.readString($responseFields[1]);
        final EnumKidUser kidUserType;
        if (kidUserTypeStr != null) {
          kidUserType = EnumKidUser.safeValueOf(kidUserTypeStr);
        } else {
          kidUserType = null;
        }
        // A null buyer skips the nested mapper, and readObject returns null for it.
        final KidFilteredInfosItem.Buyer2 buyer = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<KidFilteredInfosItem.Buyer2>() {
          @Override
          public KidFilteredInfosItem.Buyer2 read(ResponseReader reader) {
            return buyer2FieldMapper.map(reader);
          }
        });
        final KidFilteredInfosItem.Supervisor1 supervisor = reader.readObject($responseFields[3], new ResponseReader.ObjectReader<KidFilteredInfosItem.Supervisor1>() {
          @Override
          public KidFilteredInfosItem.Supervisor1 read(ResponseReader reader) {
            return supervisor1FieldMapper.map(reader);
          }
        });
        final String purchaseEndedAt = reader.readString($responseFields[4]);
        final String birthday = reader.readString($responseFields[5]);
        final String urlToKidAvatar = reader.readString($responseFields[6]);
        // The constructor is reached even when supervisor or kidUserType came back null; the
        // checks inside it then throw.
        return new KidFilteredInfosItem.AsKidFilteredInfosAsUserType(__typename, kidUserType, buyer, supervisor, purchaseEndedAt, birthday, urlToKidAvatar);
      }
    }
  }

  /**
   * Shape for KidFilteredInfosAsProspectType: a required kidUserType and supervisor, an optional
   * yourPurchase holding a PurchaseLight fragment, and an optional purchaseEndedAt. It has no
   * buyer, birthday or avatar.
   */
  class AsKidFilteredInfosAsProspectType implements KidFilteredInfosItem {
    /**
     * Five entries: __typename 0, kidUserType 1, supervisor 2, yourPurchase 3, purchaseEndedAt 4.
     * supervisor sits at index 2 here, not at 3 as in the guest-star and user shapes.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("kidUserType", "kidUserType", null, false, Collections.emptyList()), ResponseField.forObject("supervisor", "supervisor", null, false, Collections.emptyList()), ResponseField.forObject("yourPurchase", "yourPurchase", null, true, Collections.emptyList()), ResponseField.forString("purchaseEndedAt", "purchaseEndedAt", null, true, Collections.emptyList())};

    final String __typename;

    final EnumKidUser kidUserType;

    /**
     * Required supervisor of type Supervisor2, distinct from the Supervisor and Supervisor1
     * classes the other shapes use.
     */
    final KidFilteredInfosItem.Supervisor2 supervisor;

    /**
     * May be null. When present, it wraps a PurchaseLight fragment in YourPurchase.Fragments.
     */
    final KidFilteredInfosItem.YourPurchase yourPurchase;

    final String purchaseEndedAt;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public AsKidFilteredInfosAsProspectType(String __typename,
        EnumKidUser kidUserType, KidFilteredInfosItem.Supervisor2 supervisor,
        KidFilteredInfosItem.YourPurchase yourPurchase,
        String purchaseEndedAt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.kidUserType = Utils.checkNotNull(kidUserType, "kidUserType == null");
      // supervisor is required here too, so a prospect reply without one fails in this
      // constructor.
      this.supervisor = Utils.checkNotNull(supervisor, "supervisor == null");
      this.yourPurchase = yourPurchase;
      this.purchaseEndedAt = purchaseEndedAt;
    }

    @Override
    public String __typename() {
      return this.__typename;
    }

    public EnumKidUser kidUserType() {
      return this.kidUserType;
    }

    public KidFilteredInfosItem.Supervisor2 supervisor() {
      return this.supervisor;
    }

    public KidFilteredInfosItem.YourPurchase yourPurchase() {
      return this.yourPurchase;
    }

    public String purchaseEndedAt() {
      return this.purchaseEndedAt;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], kidUserType.rawValue());
          writer.writeObject($responseFields[2], supervisor.marshaller());
          // A null yourPurchase is written as a null object. The required supervisor above it is
          // written without a test.
          writer.writeObject($responseFields[3], yourPurchase != null ? yourPurchase.marshaller() : null);
          writer.writeString($responseFields[4], purchaseEndedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AsKidFilteredInfosAsProspectType{"
          + "__typename=" + __typename + ", "
          + "kidUserType=" + kidUserType + ", "
          + "supervisor=" + supervisor + ", "
          + "yourPurchase=" + yourPurchase + ", "
          + "purchaseEndedAt=" + purchaseEndedAt
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof KidFilteredInfosItem.AsKidFilteredInfosAsProspectType) {
        KidFilteredInfosItem.AsKidFilteredInfosAsProspectType that = (KidFilteredInfosItem.AsKidFilteredInfosAsProspectType) o;
        // Five fields compared in index order. supervisor is required and compared directly;
        // yourPurchase and purchaseEndedAt use the null-aware comparison.
        return this.__typename.equals(that.__typename)
         && this.kidUserType.equals(that.kidUserType)
         && this.supervisor.equals(that.supervisor)
         && (this.yourPurchase == null ? that.yourPurchase == null : this.yourPurchase.equals(that.yourPurchase))
         && (this.purchaseEndedAt == null ? that.purchaseEndedAt == null : this.purchaseEndedAt.equals(that.purchaseEndedAt));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Five rounds of multiply-by-1000003 and XOR over the fields in index order, with a null
      // yourPurchase or purchaseEndedAt contributing 0.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= kidUserType.hashCode();
        h *= 1000003;
        h ^= supervisor.hashCode();
        h *= 1000003;
        h ^= (yourPurchase == null) ? 0 : yourPurchase.hashCode();
        h *= 1000003;
        h ^= (purchaseEndedAt == null) ? 0 : purchaseEndedAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.AsKidFilteredInfosAsProspectType> {
      /**
       * Mappers for the two nested objects, created once and reused.
       */
      final KidFilteredInfosItem.Supervisor2.Mapper supervisor2FieldMapper = new KidFilteredInfosItem.Supervisor2.Mapper();

      final KidFilteredInfosItem.YourPurchase.Mapper yourPurchaseFieldMapper = new KidFilteredInfosItem.YourPurchase.Mapper();

      @Override
      public KidFilteredInfosItem.AsKidFilteredInfosAsProspectType map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String kidUserTypeStr = reader.readString($responseFields[1]);
        final EnumKidUser kidUserType;
        if (kidUserTypeStr != null) {
          kidUserType = EnumKidUser.safeValueOf(kidUserTypeStr);
        } else {
          kidUserType = null;
        }
        final KidFilteredInfosItem.Supervisor2 supervisor = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<KidFilteredInfosItem.Supervisor2>() {
          @Override
          public KidFilteredInfosItem.Supervisor2 read(ResponseReader reader) {
            return supervisor2FieldMapper.map(reader);
          }
        });
        // yourPurchase may be null, in which case readObject returns null without calling
        // yourPurchaseFieldMapper.
        final KidFilteredInfosItem.YourPurchase yourPurchase = reader.readObject($responseFields[3], new ResponseReader.ObjectReader<KidFilteredInfosItem.YourPurchase>() {
          @Override
          public KidFilteredInfosItem.YourPurchase read(ResponseReader reader) {
            return yourPurchaseFieldMapper.map(reader);
          }
        });
        final String purchaseEndedAt = reader.readString($responseFields[4]);
        // Argument order is __typename, kidUserType, supervisor, yourPurchase, purchaseEndedAt,
        // matching the constructor.
        return new KidFilteredInfosItem.AsKidFilteredInfosAsProspectType(__typename, kidUserType, supervisor, yourPurchase, purchaseEndedAt);
      }
    }
  }

  /**
   * Shape for KidFilteredInfosAsRefusedType. It carries only the type name and kidUserType, both
   * required.
   */
  class AsKidFilteredInfosAsRefusedType implements KidFilteredInfosItem {
    /**
     * Two entries: __typename at 0 and kidUserType at 1. Neither is optional.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("kidUserType", "kidUserType", null, false, Collections.emptyList())};

    final String __typename;

    final EnumKidUser kidUserType;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public AsKidFilteredInfosAsRefusedType(String __typename,
        EnumKidUser kidUserType) {
      // Both fields are checked, so a refused reply without kidUserType throws here.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.kidUserType = Utils.checkNotNull(kidUserType, "kidUserType == null");
    }

    @Override
    public String __typename() {
      return this.__typename;
    }

    public EnumKidUser kidUserType() {
      return this.kidUserType;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Writes the enum as its raw value string at index 1.
          writer.writeString($responseFields[1], kidUserType.rawValue());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AsKidFilteredInfosAsRefusedType{"
          + "__typename=" + __typename + ", "
          + "kidUserType=" + kidUserType
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof KidFilteredInfosItem.AsKidFilteredInfosAsRefusedType) {
        KidFilteredInfosItem.AsKidFilteredInfosAsRefusedType that = (KidFilteredInfosItem.AsKidFilteredInfosAsRefusedType) o;
        // Equal only to another refused-shape object with the same type name and enum constant.
        return this.__typename.equals(that.__typename)
         && this.kidUserType.equals(that.kidUserType);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Two rounds of the chain: ((1000003 ^ typeHash) * 1000003) ^ kindHash. Overflow during
        // the multiply wraps.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= kidUserType.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.AsKidFilteredInfosAsRefusedType> {
      @Override
      public KidFilteredInfosItem.AsKidFilteredInfosAsRefusedType map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // A null kidUserType string leaves the enum null, and the constructor below then throws.
        final String kidUserTypeStr = reader.readString($responseFields[1]);
        final EnumKidUser kidUserType;
        if (kidUserTypeStr != null) {
          kidUserType = EnumKidUser.safeValueOf(kidUserTypeStr);
        } else {
          kidUserType = null;
        }
        return new KidFilteredInfosItem.AsKidFilteredInfosAsRefusedType(__typename, kidUserType);
      }
    }
  }

  /**
   * Same layout and checks as the refused shape. The two differ only in class, so equal field
   * values in one of each still compare unequal.
   */
  class AsKidFilteredInfosAsDeactivatedType implements KidFilteredInfosItem {
    /**
     * Two required entries, __typename at 0 and kidUserType at 1, as in the refused shape.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("kidUserType", "kidUserType", null, false, Collections.emptyList())};

    final String __typename;

    final EnumKidUser kidUserType;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public AsKidFilteredInfosAsDeactivatedType(String __typename,
        EnumKidUser kidUserType) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // A deactivated reply without kidUserType fails here.
      this.kidUserType = Utils.checkNotNull(kidUserType, "kidUserType == null");
    }

    @Override
    public String __typename() {
      return this.__typename;
    }

    public EnumKidUser kidUserType() {
      return this.kidUserType;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Writes the enum's raw value string, the reverse of the Mapper's safeValueOf step.
          writer.writeString($responseFields[1], kidUserType.rawValue());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "AsKidFilteredInfosAsDeactivatedType{"
          + "__typename=" + __typename + ", "
          + "kidUserType=" + kidUserType
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof KidFilteredInfosItem.AsKidFilteredInfosAsDeactivatedType) {
        KidFilteredInfosItem.AsKidFilteredInfosAsDeactivatedType that = (KidFilteredInfosItem.AsKidFilteredInfosAsDeactivatedType) o;
        // The class-specific instanceof test above keeps a refused object with the same fields
        // from being equal.
        return this.__typename.equals(that.__typename)
         && this.kidUserType.equals(that.kidUserType);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same two-round hash as the refused shape, so equal fields in the two shapes give equal
      // hashes even though equals says they differ; that is allowed.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= kidUserType.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.AsKidFilteredInfosAsDeactivatedType> {
      @Override
      public KidFilteredInfosItem.AsKidFilteredInfosAsDeactivatedType map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String kidUserTypeStr = reader.readString($responseFields[1]);
        final EnumKidUser kidUserType;
        if (kidUserTypeStr != null) {
          kidUserType = EnumKidUser.safeValueOf(kidUserTypeStr);
        } else {
          kidUserType = null;
        }
        // The constructor rejects a null __typename or kidUserType that the reads above may have
        // produced.
        return new KidFilteredInfosItem.AsKidFilteredInfosAsDeactivatedType(__typename, kidUserType);
      }
    }
  }

  /**
   * Holds the yourPurchase object: its __typename plus a Fragments holder carrying the
   * PurchaseLight fields pulled in by the "...purchaseLight" spread.
   */
  public static class YourPurchase {
    /**
     * Index 1 is a fragment field keyed on __typename, with type condition Purchase. It is read
     * with readConditional so the nested mapper receives the actual type name.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forFragment("__typename", "__typename", Arrays.asList("Purchase"))};

    final String __typename;

    private final KidFilteredInfosItem.YourPurchase.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public YourPurchase(String __typename,
        KidFilteredInfosItem.YourPurchase.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // fragments is required. When the type name is not one PurchaseLight accepts,
      // Fragments.Mapper has already thrown before this point.
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public KidFilteredInfosItem.YourPurchase.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes __typename, then lets the fragment write its own fields into the same writer. The
     * PurchaseLight fields therefore come out flat beside __typename, not as a nested object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          final KidFilteredInfosItem.YourPurchase.Fragments $fragments = fragments;
          if ($fragments != null) {
            $fragments.marshaller().marshal(writer);
          }
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "YourPurchase{"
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
      if (o instanceof KidFilteredInfosItem.YourPurchase) {
        KidFilteredInfosItem.YourPurchase that = (KidFilteredInfosItem.YourPurchase) o;
        // Equal when both the type name and the fragment holder are equal, so equality rests on
        // PurchaseLight.equals.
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
        // The fragment holder's hash, which itself wraps PurchaseLight's hash, goes in at the
        // second step.
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.YourPurchase> {
      final KidFilteredInfosItem.YourPurchase.Fragments.Mapper fragmentsFieldMapper = new KidFilteredInfosItem.YourPurchase.Fragments.Mapper();

      @Override
      public KidFilteredInfosItem.YourPurchase map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readConditional hands the object's __typename to the reader as conditionalType.
        // Fragments.Mapper uses it to decide whether PurchaseLight applies.
        final KidFilteredInfosItem.YourPurchase.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.YourPurchase.Fragments>() {
          @Override
          public KidFilteredInfosItem.YourPurchase.Fragments read(String conditionalType,
              ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new KidFilteredInfosItem.YourPurchase(__typename, fragments);
      }
    }

    /**
     * Holds the named fragments spread into yourPurchase. Here that is only PurchaseLight, which
     * the constructor requires.
     */
    public static class Fragments {
      final PurchaseLight purchaseLight;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(PurchaseLight purchaseLight) {
        this.purchaseLight = Utils.checkNotNull(purchaseLight, "purchaseLight == null");
      }

      public PurchaseLight purchaseLight() {
        return this.purchaseLight;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final PurchaseLight $purchaseLight = purchaseLight;
            if ($purchaseLight != null) {
              // The fragment writes its fields straight into the writer it is given, which is the
              // parent object's writer.
              $purchaseLight.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "purchaseLight=" + purchaseLight
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof KidFilteredInfosItem.YourPurchase.Fragments) {
          KidFilteredInfosItem.YourPurchase.Fragments that = (KidFilteredInfosItem.YourPurchase.Fragments) o;
          // Equal only when the wrapped PurchaseLight values are equal.
          return this.purchaseLight.equals(that.purchaseLight);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= purchaseLight.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Builds the holder from the same reader that is positioned on the yourPurchase object, so
       * PurchaseLight reads its fields from that object.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<KidFilteredInfosItem.YourPurchase.Fragments> {
        final PurchaseLight.Mapper purchaseLightFieldMapper = new PurchaseLight.Mapper();

        @Override
        public KidFilteredInfosItem.YourPurchase.Fragments map(ResponseReader reader,
            String conditionalType) {
          PurchaseLight purchaseLight = null;
          // PurchaseLight is mapped only when conditionalType is one of its possible types.
          // Otherwise purchaseLight stays null and the checkNotNull below throws, so an unexpected
          // type name fails here instead of producing an empty holder.
          if (PurchaseLight.POSSIBLE_TYPES.contains(conditionalType)) {
            purchaseLight = purchaseLightFieldMapper.map(reader);
          }
          return new KidFilteredInfosItem.YourPurchase.Fragments(Utils.checkNotNull(purchaseLight, "purchaseLight == null"));
        }
      }
    }
  }

  /**
   * Holds the buyer object of the supervisor shape: __typename plus a User fragment kept in
   * Fragments.
   */
  public static class Buyer {
    /**
     * Index 1 is a fragment field with type condition User. readConditional passes the reported
     * type name on to Fragments.Mapper.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forFragment("__typename", "__typename", Arrays.asList("User"))};

    final String __typename;

    private final KidFilteredInfosItem.Buyer.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Buyer(String __typename, KidFilteredInfosItem.Buyer.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public KidFilteredInfosItem.Buyer.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes __typename, then the User fragment's fields flat into the same writer.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          final KidFilteredInfosItem.Buyer.Fragments $fragments = fragments;
          if ($fragments != null) {
            $fragments.marshaller().marshal(writer);
          }
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Buyer{"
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
      if (o instanceof KidFilteredInfosItem.Buyer) {
        KidFilteredInfosItem.Buyer that = (KidFilteredInfosItem.Buyer) o;
        // Compares the type name and then the fragment holder, so two buyers are equal when their
        // users are equal.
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
        // Two-round hash: ((1000003 ^ typeHash) * 1000003) ^ fragmentsHash.
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.Buyer> {
      final KidFilteredInfosItem.Buyer.Fragments.Mapper fragmentsFieldMapper = new KidFilteredInfosItem.Buyer.Fragments.Mapper();

      @Override
      public KidFilteredInfosItem.Buyer map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The anonymous reader forwards conditionalType so the holder can test it against
        // User.POSSIBLE_TYPES.
        final KidFilteredInfosItem.Buyer.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.Buyer.Fragments>() {
          @Override
          public KidFilteredInfosItem.Buyer.Fragments read(String conditionalType,
              ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new KidFilteredInfosItem.Buyer(__typename, fragments);
      }
    }

    /**
     * Holds the User fragment spread into the buyer. The constructor requires it.
     */
    public static class Fragments {
      final User user;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(User user) {
        this.user = Utils.checkNotNull(user, "user == null");
      }

      public User user() {
        return this.user;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final User $user = user;
            if ($user != null) {
              // The User marshaller writes into the buyer's writer, so the user fields sit beside
              // the buyer's __typename.
              $user.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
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
        if (o instanceof KidFilteredInfosItem.Buyer.Fragments) {
          KidFilteredInfosItem.Buyer.Fragments that = (KidFilteredInfosItem.Buyer.Fragments) o;
          return this.user.equals(that.user);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= user.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<KidFilteredInfosItem.Buyer.Fragments> {
        final User.Mapper userFieldMapper = new User.Mapper();

        @Override
        public KidFilteredInfosItem.Buyer.Fragments map(ResponseReader reader, String conditionalType) {
          User user = null;
          // Only a type name listed in User.POSSIBLE_TYPES gets mapped. Any other name leaves user
          // null, and the checkNotNull below throws with "user == null".
          if (User.POSSIBLE_TYPES.contains(conditionalType)) {
            user = userFieldMapper.map(reader);
          }
          return new KidFilteredInfosItem.Buyer.Fragments(Utils.checkNotNull(user, "user == null"));
        }
      }
    }
  }

  /**
   * Holds the supervisor of the guest-star shape. Its structure matches Buyer but it is a class of
   * its own, so a Supervisor never equals a Buyer holding the same user.
   */
  public static class Supervisor {
    /**
     * Same two entries as Buyer: __typename and a fragment field with type condition User.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forFragment("__typename", "__typename", Arrays.asList("User"))};

    final String __typename;

    private final KidFilteredInfosItem.Supervisor.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Supervisor(String __typename, KidFilteredInfosItem.Supervisor.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Both fields are required. A supervisor whose type User does not accept has already failed
      // inside Fragments.Mapper.
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public KidFilteredInfosItem.Supervisor.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes __typename, then the user's fields flat into the same writer.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          final KidFilteredInfosItem.Supervisor.Fragments $fragments = fragments;
          if ($fragments != null) {
            $fragments.marshaller().marshal(writer);
          }
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Supervisor{"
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
      if (o instanceof KidFilteredInfosItem.Supervisor) {
        KidFilteredInfosItem.Supervisor that = (KidFilteredInfosItem.Supervisor) o;
        // Equality rests on the type name and on User.equals through the fragment holder.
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

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.Supervisor> {
      final KidFilteredInfosItem.Supervisor.Fragments.Mapper fragmentsFieldMapper = new KidFilteredInfosItem.Supervisor.Fragments.Mapper();

      @Override
      public KidFilteredInfosItem.Supervisor map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // conditionalType is the reported __typename, forwarded to the holder's mapper.
        final KidFilteredInfosItem.Supervisor.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.Supervisor.Fragments>() {
          @Override
          public KidFilteredInfosItem.Supervisor.Fragments read(String conditionalType,
              ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new KidFilteredInfosItem.Supervisor(__typename, fragments);
      }
    }

    /**
     * Holds the required User fragment of this supervisor.
     */
    public static class Fragments {
      final User user;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(User user) {
        this.user = Utils.checkNotNull(user, "user == null");
      }

      public User user() {
        return this.user;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final User $user = user;
            if ($user != null) {
              $user.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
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
        if (o instanceof KidFilteredInfosItem.Supervisor.Fragments) {
          KidFilteredInfosItem.Supervisor.Fragments that = (KidFilteredInfosItem.Supervisor.Fragments) o;
          return this.user.equals(that.user);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= user.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<KidFilteredInfosItem.Supervisor.Fragments> {
        final User.Mapper userFieldMapper = new User.Mapper();

        @Override
        public KidFilteredInfosItem.Supervisor.Fragments map(ResponseReader reader,
            String conditionalType) {
          User user = null;
          // The membership test against User.POSSIBLE_TYPES decides whether the user is read at
          // all. On a miss, the constructor call below throws.
          if (User.POSSIBLE_TYPES.contains(conditionalType)) {
            user = userFieldMapper.map(reader);
          }
          return new KidFilteredInfosItem.Supervisor.Fragments(Utils.checkNotNull(user, "user == null"));
        }
      }
    }
  }

  /**
   * Holds the buyer object of the guest-star shape. Its code matches Buyer, but it is a separate
   * class and is never equal to a Buyer.
   */
  public static class Buyer1 {
    /**
     * Same layout as Buyer: __typename at 0 and a User-conditioned fragment field at 1.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forFragment("__typename", "__typename", Arrays.asList("User"))};

    final String __typename;

    private final KidFilteredInfosItem.Buyer1.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Buyer1(String __typename, KidFilteredInfosItem.Buyer1.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // fragments is required; a type name that User does not accept has already thrown in
      // Fragments.Mapper.
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public KidFilteredInfosItem.Buyer1.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes the type name, then the user's fields into the same writer.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          final KidFilteredInfosItem.Buyer1.Fragments $fragments = fragments;
          if ($fragments != null) {
            $fragments.marshaller().marshal(writer);
          }
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Buyer1{"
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
      if (o instanceof KidFilteredInfosItem.Buyer1) {
        KidFilteredInfosItem.Buyer1 that = (KidFilteredInfosItem.Buyer1) o;
        // Equal when both type name and fragment holder match.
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

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.Buyer1> {
      final KidFilteredInfosItem.Buyer1.Fragments.Mapper fragmentsFieldMapper = new KidFilteredInfosItem.Buyer1.Fragments.Mapper();

      @Override
      public KidFilteredInfosItem.Buyer1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The reported type name reaches the holder's mapper as conditionalType.
        final KidFilteredInfosItem.Buyer1.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.Buyer1.Fragments>() {
          @Override
          public KidFilteredInfosItem.Buyer1.Fragments read(String conditionalType,
              ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new KidFilteredInfosItem.Buyer1(__typename, fragments);
      }
    }

    /**
     * Holds the required User fragment spread into this buyer.
     */
    public static class Fragments {
      final User user;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(User user) {
        this.user = Utils.checkNotNull(user, "user == null");
      }

      public User user() {
        return this.user;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final User $user = user;
            if ($user != null) {
              $user.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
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
        if (o instanceof KidFilteredInfosItem.Buyer1.Fragments) {
          KidFilteredInfosItem.Buyer1.Fragments that = (KidFilteredInfosItem.Buyer1.Fragments) o;
          return this.user.equals(that.user);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= user.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<KidFilteredInfosItem.Buyer1.Fragments> {
        final User.Mapper userFieldMapper = new User.Mapper();

        @Override
        public KidFilteredInfosItem.Buyer1.Fragments map(ResponseReader reader, String conditionalType) {
          User user = null;
          // A type name outside User.POSSIBLE_TYPES skips the user read, and the following
          // checkNotNull throws.
          if (User.POSSIBLE_TYPES.contains(conditionalType)) {
            user = userFieldMapper.map(reader);
          }
          return new KidFilteredInfosItem.Buyer1.Fragments(Utils.checkNotNull(user, "user == null"));
        }
      }
    }
  }

  /**
   * Holds the supervisor of the user shape. Its code matches Supervisor, but as a separate class
   * it never equals one.
   */
  public static class Supervisor1 {
    /**
     * __typename at 0 and a User-conditioned fragment field at 1, the same as the other supervisor
     * wrappers.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forFragment("__typename", "__typename", Arrays.asList("User"))};

    final String __typename;

    private final KidFilteredInfosItem.Supervisor1.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Supervisor1(String __typename,
        KidFilteredInfosItem.Supervisor1.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Rejects a null fragment holder, although Fragments.Mapper would already have thrown first.
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public KidFilteredInfosItem.Supervisor1.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes __typename, then the user's fields flat into the same writer.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          final KidFilteredInfosItem.Supervisor1.Fragments $fragments = fragments;
          if ($fragments != null) {
            $fragments.marshaller().marshal(writer);
          }
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Supervisor1{"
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
      if (o instanceof KidFilteredInfosItem.Supervisor1) {
        KidFilteredInfosItem.Supervisor1 that = (KidFilteredInfosItem.Supervisor1) o;
        // Equality goes through the type name and the wrapped user.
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

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.Supervisor1> {
      final KidFilteredInfosItem.Supervisor1.Fragments.Mapper fragmentsFieldMapper = new KidFilteredInfosItem.Supervisor1.Fragments.Mapper();

      @Override
      public KidFilteredInfosItem.Supervisor1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Forwards the reported __typename so the holder can check it against User.POSSIBLE_TYPES.
        final KidFilteredInfosItem.Supervisor1.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.Supervisor1.Fragments>() {
          @Override
          public KidFilteredInfosItem.Supervisor1.Fragments read(String conditionalType,
              ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new KidFilteredInfosItem.Supervisor1(__typename, fragments);
      }
    }

    /**
     * Holds the required User fragment of this supervisor.
     */
    public static class Fragments {
      final User user;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(User user) {
        this.user = Utils.checkNotNull(user, "user == null");
      }

      public User user() {
        return this.user;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final User $user = user;
            if ($user != null) {
              $user.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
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
        if (o instanceof KidFilteredInfosItem.Supervisor1.Fragments) {
          KidFilteredInfosItem.Supervisor1.Fragments that = (KidFilteredInfosItem.Supervisor1.Fragments) o;
          return this.user.equals(that.user);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= user.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<KidFilteredInfosItem.Supervisor1.Fragments> {
        final User.Mapper userFieldMapper = new User.Mapper();

        @Override
        public KidFilteredInfosItem.Supervisor1.Fragments map(ResponseReader reader,
            String conditionalType) {
          User user = null;
          // The user is mapped only for a type name User accepts; otherwise the constructor call
          // below throws with "user == null".
          if (User.POSSIBLE_TYPES.contains(conditionalType)) {
            user = userFieldMapper.map(reader);
          }
          return new KidFilteredInfosItem.Supervisor1.Fragments(Utils.checkNotNull(user, "user == null"));
        }
      }
    }
  }

  /**
   * Holds the buyer object of the user shape. Its code matches Buyer and Buyer1, but the distinct
   * class keeps it unequal to both.
   */
  public static class Buyer2 {
    /**
     * Two entries, __typename and a fragment field with type condition User.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forFragment("__typename", "__typename", Arrays.asList("User"))};

    final String __typename;

    private final KidFilteredInfosItem.Buyer2.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Buyer2(String __typename, KidFilteredInfosItem.Buyer2.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Both fields are required here, though the buyer itself is optional in
      // AsKidFilteredInfosAsUserType.
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public KidFilteredInfosItem.Buyer2.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes the type name, then the user fragment's fields into the same writer.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          final KidFilteredInfosItem.Buyer2.Fragments $fragments = fragments;
          if ($fragments != null) {
            $fragments.marshaller().marshal(writer);
          }
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Buyer2{"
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
      if (o instanceof KidFilteredInfosItem.Buyer2) {
        KidFilteredInfosItem.Buyer2 that = (KidFilteredInfosItem.Buyer2) o;
        // Equal when the type name and fragment holder are both equal.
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

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.Buyer2> {
      final KidFilteredInfosItem.Buyer2.Fragments.Mapper fragmentsFieldMapper = new KidFilteredInfosItem.Buyer2.Fragments.Mapper();

      @Override
      public KidFilteredInfosItem.Buyer2 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // conditionalType carries the reported type name into Fragments.Mapper.
        final KidFilteredInfosItem.Buyer2.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.Buyer2.Fragments>() {
          @Override
          public KidFilteredInfosItem.Buyer2.Fragments read(String conditionalType,
              ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new KidFilteredInfosItem.Buyer2(__typename, fragments);
      }
    }

    /**
     * Holds the required User fragment of this buyer.
     */
    public static class Fragments {
      final User user;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(User user) {
        this.user = Utils.checkNotNull(user, "user == null");
      }

      public User user() {
        return this.user;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final User $user = user;
            if ($user != null) {
              $user.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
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
        if (o instanceof KidFilteredInfosItem.Buyer2.Fragments) {
          KidFilteredInfosItem.Buyer2.Fragments that = (KidFilteredInfosItem.Buyer2.Fragments) o;
          return this.user.equals(that.user);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= user.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<KidFilteredInfosItem.Buyer2.Fragments> {
        final User.Mapper userFieldMapper = new User.Mapper();

        @Override
        public KidFilteredInfosItem.Buyer2.Fragments map(ResponseReader reader,
            String conditionalType) {
          User user = null;
          // Reads the user only for a type name in User.POSSIBLE_TYPES. On a miss, user stays null
          // and checkNotNull throws.
          if (User.POSSIBLE_TYPES.contains(conditionalType)) {
            user = userFieldMapper.map(reader);
          }
          return new KidFilteredInfosItem.Buyer2.Fragments(Utils.checkNotNull(user, "user == null"));
        }
      }
    }
  }

  /**
   * Holds the supervisor of the prospect shape, the only supervisor wrapper used there. Same code
   * as the other supervisor wrappers, in its own class.
   */
  public static class Supervisor2 {
    /**
     * __typename at 0 and a User-conditioned fragment field at 1.
     */
    static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forFragment("__typename", "__typename", Arrays.asList("User"))};

    final String __typename;

    private final KidFilteredInfosItem.Supervisor2.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Supervisor2(String __typename,
        KidFilteredInfosItem.Supervisor2.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Both fields are required, matching the required supervisor in
      // AsKidFilteredInfosAsProspectType.
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public KidFilteredInfosItem.Supervisor2.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes __typename, then the user's fields flat into the same writer.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          final KidFilteredInfosItem.Supervisor2.Fragments $fragments = fragments;
          if ($fragments != null) {
            $fragments.marshaller().marshal(writer);
          }
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Supervisor2{"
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
      if (o instanceof KidFilteredInfosItem.Supervisor2) {
        KidFilteredInfosItem.Supervisor2 that = (KidFilteredInfosItem.Supervisor2) o;
        // Equality goes through the type name and User.equals on the wrapped fragment.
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

    public static final class Mapper implements ResponseFieldMapper<KidFilteredInfosItem.Supervisor2> {
      final KidFilteredInfosItem.Supervisor2.Fragments.Mapper fragmentsFieldMapper = new KidFilteredInfosItem.Supervisor2.Fragments.Mapper();

      @Override
      public KidFilteredInfosItem.Supervisor2 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Forwards the reported type name so the holder can decide whether the User fragment
        // applies.
        final KidFilteredInfosItem.Supervisor2.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<KidFilteredInfosItem.Supervisor2.Fragments>() {
          @Override
          public KidFilteredInfosItem.Supervisor2.Fragments read(String conditionalType,
              ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new KidFilteredInfosItem.Supervisor2(__typename, fragments);
      }
    }

    /**
     * Holds the required User fragment of the prospect's supervisor.
     */
    public static class Fragments {
      final User user;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(User user) {
        this.user = Utils.checkNotNull(user, "user == null");
      }

      public User user() {
        return this.user;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final User $user = user;
            if ($user != null) {
              $user.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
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
        if (o instanceof KidFilteredInfosItem.Supervisor2.Fragments) {
          KidFilteredInfosItem.Supervisor2.Fragments that = (KidFilteredInfosItem.Supervisor2.Fragments) o;
          return this.user.equals(that.user);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= user.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<KidFilteredInfosItem.Supervisor2.Fragments> {
        final User.Mapper userFieldMapper = new User.Mapper();

        @Override
        public KidFilteredInfosItem.Supervisor2.Fragments map(ResponseReader reader,
            String conditionalType) {
          User user = null;
          // Maps the user only when User.POSSIBLE_TYPES contains the reported type name. Any other
          // name leaves user null, and the next line throws through checkNotNull.
          if (User.POSSIBLE_TYPES.contains(conditionalType)) {
            user = userFieldMapper.map(reader);
          }
          return new KidFilteredInfosItem.Supervisor2.Fragments(Utils.checkNotNull(user, "user == null"));
        }
      }
    }
  }
}
