/*
 * Defines a GraphQL query that takes one required ID and maps the single object it returns into
 * immutable value classes. A caller builds it either with the constructor or with Builder, and
 * both paths reject a null id; Variables then writes that id as the custom ID scalar. Apollo sends
 * QUERY_DOCUMENT or OPERATION_ID, and reading the reply goes Data.Mapper to
 * UserTrackingInfos.Mapper to constructors, while marshaller() writes the same shape back. Reading
 * and writing both index the static $responseFields arrays by position, so the array order, the
 * selection in the query text and the reader and writer calls must stay aligned.
 */
package com.solvevik.app;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField.Condition;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static java.util.Collections.unmodifiableMap;

public final class UserTrackingInfosQuery implements Query<UserTrackingInfosQuery.Data, UserTrackingInfosQuery.Data, UserTrackingInfosQuery.Variables> {
  /**
   * Returned by operationId() as the identifier of this operation; nothing in this class derives
   * it from QUERY_DOCUMENT, so editing the query text does not change this value.
   */
  public static final String OPERATION_ID = "0c686c7a0920302c5385febb78921f11d5b792a82af11a2c1208c5cd2adccf47";

  /**
   * The selection lists eleven fields, __typename first, in the same order as
   * UserTrackingInfos.$responseFields; a field added here needs a matching ResponseField entry,
   * class field, reader call and writer call.
   */
  public static final String QUERY_DOCUMENT = "query userTrackingInfos($id: ID!) {\n"
      + "  userTrackingInfos(id: $id) {\n"
      + "    __typename\n"
      + "    userActiveKids\n"
      + "    userBuyerKids\n"
      + "    userOfferType\n"
      + "    userPasscodeUsed\n"
      + "    userSupervisedKids\n"
      + "    userTrialUsed\n"
      + "    userType\n"
      + "    userFromLegacy\n"
      + "    userInvitedById\n"
      + "    userPayablePurchaseUsed\n"
      + "  }\n"
      + "}";

  /**
   * A single shared instance returned by name(); its name matches the operation name in
   * QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "userTrackingInfos";
    }
  };

  /**
   * Set once by the constructor and never replaced, so each query instance carries exactly one id.
   */
  private final Variables variables;

  /**
   * Rejects a null id before Variables is created, so every built query has a non-null variable to
   * send.
   */
  public UserTrackingInfosQuery(@NotNull String id) {
    Utils.checkNotNull(id, "id == null");
    variables = new Variables(id);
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
  public Data wrapData(Data data) {
    return data;
  }

  @Override
  public Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // Returns a fresh mapper on each call; the mapper keeps only a nested mapper and no state from
    // earlier responses.
    return new Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Starts with a null id; build() checks it, so a missing id() call fails at build time rather
   * than when the query is sent.
   */
  public static final class Builder {
    private @NotNull String id;

    Builder() {
    }

    /**
     * Accepts null without complaint and returns this for chaining; the null is rejected only when
     * build() runs.
     */
    public Builder id(@NotNull String id) {
      this.id = id;
      return this;
    }

    public UserTrackingInfosQuery build() {
      Utils.checkNotNull(id, "id == null");
      return new UserTrackingInfosQuery(id);
    }
  }

  /**
   * Holds the query's variables in two forms: valueMap for lookup by name and marshaller() for
   * writing the request.
   */
  public static final class Variables extends Operation.Variables {
    private final @NotNull String id;

    /**
     * Marked transient, so it is not serialized with the object; LinkedHashMap keeps insertion
     * order, and the constructor fills its only key, "id".
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@NotNull String id) {
      this.id = id;
      this.valueMap.put("id", id);
    }

    public @NotNull String id() {
      return id;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view; because nothing writes to valueMap after the constructor, the
      // view's contents do not change.
      return unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the id through CustomType.ID rather than as a plain string, matching the $id:
          // ID! declaration in the query text.
          writer.writeCustom("id", CustomType.ID, id);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The one top-level field, whose argument map binds "id" to the variable named id rather than
     * to a literal; false marks it non-nullable. map() and marshaller() both address it as index
     * 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("userTrackingInfos", "userTrackingInfos", new UnmodifiableMapBuilder<String, Object>(1)
        .put("id", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "id").build())
      .build(), false, Collections.<Condition>emptyList())
    };

    /**
     * Never null: the constructor rejects null, and equals() and hashCode() depend on that.
     */
    final @NotNull UserTrackingInfos userTrackingInfos;

    /**
     * Caches toString(); volatile so a string built by one thread is visible to others, and a race
     * only rebuilds the same text because the data field is final.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * Separate flag because 0 is a valid hash value, so a zero $hashCode cannot by itself mean
     * "not yet computed".
     */
    private transient volatile boolean $hashCodeMemoized;

    public Data(@NotNull UserTrackingInfos userTrackingInfos) {
      this.userTrackingInfos = Utils.checkNotNull(userTrackingInfos, "userTrackingInfos == null");
    }

    public @NotNull UserTrackingInfos userTrackingInfos() {
      return this.userTrackingInfos;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the single object field and hands its contents to the nested object's own
          // marshaller.
          writer.writeObject($responseFields[0], userTrackingInfos.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      // Built on first call only; later calls return the cached string.
      if ($toString == null) {
        $toString = "Data{"
          + "userTrackingInfos=" + userTrackingInfos
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Equality depends only on the nested object, which compares all eleven of its fields.
        return this.userTrackingInfos.equals(that.userTrackingInfos);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once: starting from 1, multiply by 1000003 and XOR the nested hash, giving
      // 1000003 ^ userTrackingInfos.hashCode().
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= userTrackingInfos.hashCode();
        $hashCode = h;
        // Set after $hashCode is stored, so a thread that reads the volatile flag as true also
        // sees the stored hash.
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every nested read that mapper performs.
       */
      final UserTrackingInfos.Mapper userTrackingInfosFieldMapper = new UserTrackingInfos.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The callback receives a reader for the nested object and delegates to the nested mapper;
        // a null result is rejected by the Data constructor because the field is non-null.
        final UserTrackingInfos userTrackingInfos = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UserTrackingInfos>() {
          @Override
          public UserTrackingInfos read(ResponseReader reader) {
            return userTrackingInfosFieldMapper.map(reader);
          }
        });
        return new Data(userTrackingInfos);
      }
    }
  }

  public static class UserTrackingInfos {
    /**
     * Array position is the index used by marshaller() and Mapper.map(); only __typename (index 0)
     * is non-nullable, and the rest pass true to allow null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forInt("userActiveKids", "userActiveKids", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("userBuyerKids", "userBuyerKids", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("userOfferType", "userOfferType", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("userPasscodeUsed", "userPasscodeUsed", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("userSupervisedKids", "userSupervisedKids", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("userTrialUsed", "userTrialUsed", null, true, Collections.<Condition>emptyList()),
      ResponseField.forString("userType", "userType", null, true, Collections.<Condition>emptyList()),
      ResponseField.forBoolean("userFromLegacy", "userFromLegacy", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("userInvitedById", "userInvitedById", null, true, Collections.<Condition>emptyList()),
      ResponseField.forInt("userPayablePurchaseUsed", "userPayablePurchaseUsed", null, true, Collections.<Condition>emptyList())
    };

    /**
     * The only field required to be non-null; the constructor rejects a missing value.
     */
    final @NotNull String __typename;

    /**
     * Boxed and nullable, so an absent or null response value stays null instead of turning into
     * 0.
     */
    final @Nullable Integer userActiveKids;

    final @Nullable Integer userBuyerKids;

    final @Nullable String userOfferType;

    final @Nullable Integer userPasscodeUsed;

    final @Nullable Integer userSupervisedKids;

    final @Nullable Integer userTrialUsed;

    final @Nullable String userType;

    final @Nullable Boolean userFromLegacy;

    final @Nullable Integer userInvitedById;

    final @Nullable Integer userPayablePurchaseUsed;

    /**
     * Same lazy caching scheme as in Data: volatile caches, with a separate flag so a zero hash is
     * still memoized.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public UserTrackingInfos(@NotNull String __typename, @Nullable Integer userActiveKids,
        @Nullable Integer userBuyerKids, @Nullable String userOfferType,
        @Nullable Integer userPasscodeUsed, @Nullable Integer userSupervisedKids,
        @Nullable Integer userTrialUsed, @Nullable String userType, @Nullable Boolean userFromLegacy,
        @Nullable Integer userInvitedById, @Nullable Integer userPayablePurchaseUsed) {
      // Only __typename is checked; every other argument is stored as given, null included.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.userActiveKids = userActiveKids;
      this.userBuyerKids = userBuyerKids;
      this.userOfferType = userOfferType;
      this.userPasscodeUsed = userPasscodeUsed;
      this.userSupervisedKids = userSupervisedKids;
      this.userTrialUsed = userTrialUsed;
      this.userType = userType;
      this.userFromLegacy = userFromLegacy;
      this.userInvitedById = userInvitedById;
      this.userPayablePurchaseUsed = userPayablePurchaseUsed;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable Integer userActiveKids() {
      return this.userActiveKids;
    }

    public @Nullable Integer userBuyerKids() {
      return this.userBuyerKids;
    }

    public @Nullable String userOfferType() {
      return this.userOfferType;
    }

    public @Nullable Integer userPasscodeUsed() {
      return this.userPasscodeUsed;
    }

    public @Nullable Integer userSupervisedKids() {
      return this.userSupervisedKids;
    }

    public @Nullable Integer userTrialUsed() {
      return this.userTrialUsed;
    }

    public @Nullable String userType() {
      return this.userType;
    }

    public @Nullable Boolean userFromLegacy() {
      return this.userFromLegacy;
    }

    public @Nullable Integer userInvitedById() {
      return this.userInvitedById;
    }

    public @Nullable Integer userPayablePurchaseUsed() {
      return this.userPayablePurchaseUsed;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the fields in array order from index 0 to 10, each with the writer method
          // matching the type its ResponseField declares.
          writer.writeString($responseFields[0], __typename);
          writer.writeInt($responseFields[1], userActiveKids);
          writer.writeInt($responseFields[2], userBuyerKids);
          writer.writeString($responseFields[3], userOfferType);
          writer.writeInt($responseFields[4], userPasscodeUsed);
          writer.writeInt($responseFields[5], userSupervisedKids);
          writer.writeInt($responseFields[6], userTrialUsed);
          writer.writeString($responseFields[7], userType);
          writer.writeBoolean($responseFields[8], userFromLegacy);
          writer.writeInt($responseFields[9], userInvitedById);
          writer.writeInt($responseFields[10], userPayablePurchaseUsed);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Null fields appear as the text "null" through string concatenation.
        $toString = "UserTrackingInfos{"
          + "__typename=" + __typename + ", "
          + "userActiveKids=" + userActiveKids + ", "
          + "userBuyerKids=" + userBuyerKids + ", "
          + "userOfferType=" + userOfferType + ", "
          + "userPasscodeUsed=" + userPasscodeUsed + ", "
          + "userSupervisedKids=" + userSupervisedKids + ", "
          + "userTrialUsed=" + userTrialUsed + ", "
          + "userType=" + userType + ", "
          + "userFromLegacy=" + userFromLegacy + ", "
          + "userInvitedById=" + userInvitedById + ", "
          + "userPayablePurchaseUsed=" + userPayablePurchaseUsed
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UserTrackingInfos) {
        UserTrackingInfos that = (UserTrackingInfos) o;
        // Each nullable field compares null-aware: two nulls are equal, and null against a value
        // is unequal.
        return this.__typename.equals(that.__typename)
         && ((this.userActiveKids == null) ? (that.userActiveKids == null) : this.userActiveKids.equals(that.userActiveKids))
         && ((this.userBuyerKids == null) ? (that.userBuyerKids == null) : this.userBuyerKids.equals(that.userBuyerKids))
         && ((this.userOfferType == null) ? (that.userOfferType == null) : this.userOfferType.equals(that.userOfferType))
         && ((this.userPasscodeUsed == null) ? (that.userPasscodeUsed == null) : this.userPasscodeUsed.equals(that.userPasscodeUsed))
         && ((this.userSupervisedKids == null) ? (that.userSupervisedKids == null) : this.userSupervisedKids.equals(that.userSupervisedKids))
         && ((this.userTrialUsed == null) ? (that.userTrialUsed == null) : this.userTrialUsed.equals(that.userTrialUsed))
         && ((this.userType == null) ? (that.userType == null) : this.userType.equals(that.userType))
         && ((this.userFromLegacy == null) ? (that.userFromLegacy == null) : this.userFromLegacy.equals(that.userFromLegacy))
         && ((this.userInvitedById == null) ? (that.userInvitedById == null) : this.userInvitedById.equals(that.userInvitedById))
         && ((this.userPayablePurchaseUsed == null) ? (that.userPayablePurchaseUsed == null) : this.userPayablePurchaseUsed.equals(that.userPayablePurchaseUsed));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each step multiplies by 1000003 and XORs in the next field's hash, with null
        // contributing 0; int overflow simply wraps. With every nullable field null, the result is
        // __typename's hash mixed through ten more multiplications.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (userActiveKids == null) ? 0 : userActiveKids.hashCode();
        h *= 1000003;
        h ^= (userBuyerKids == null) ? 0 : userBuyerKids.hashCode();
        h *= 1000003;
        h ^= (userOfferType == null) ? 0 : userOfferType.hashCode();
        h *= 1000003;
        h ^= (userPasscodeUsed == null) ? 0 : userPasscodeUsed.hashCode();
        h *= 1000003;
        h ^= (userSupervisedKids == null) ? 0 : userSupervisedKids.hashCode();
        h *= 1000003;
        h ^= (userTrialUsed == null) ? 0 : userTrialUsed.hashCode();
        h *= 1000003;
        h ^= (userType == null) ? 0 : userType.hashCode();
        h *= 1000003;
        h ^= (userFromLegacy == null) ? 0 : userFromLegacy.hashCode();
        h *= 1000003;
        h ^= (userInvitedById == null) ? 0 : userInvitedById.hashCode();
        h *= 1000003;
        h ^= (userPayablePurchaseUsed == null) ? 0 : userPayablePurchaseUsed.hashCode();
        // Stored before the flag is set, so a thread that sees the flag as true reads a completed
        // hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UserTrackingInfos> {
      @Override
      public UserTrackingInfos map(ResponseReader reader) {
        // Reads each field by its index into $responseFields; the read method must match the
        // declared type, or values fail to map.
        final String __typename = reader.readString($responseFields[0]);
        final Integer userActiveKids = reader.readInt($responseFields[1]);
        final Integer userBuyerKids = reader.readInt($responseFields[2]);
        final String userOfferType = reader.readString($responseFields[3]);
        final Integer userPasscodeUsed = reader.readInt($responseFields[4]);
        final Integer userSupervisedKids = reader.readInt($responseFields[5]);
        final Integer userTrialUsed = reader.readInt($responseFields[6]);
        final String userType = reader.readString($responseFields[7]);
        final Boolean userFromLegacy = reader.readBoolean($responseFields[8]);
        final Integer userInvitedById = reader.readInt($responseFields[9]);
        final Integer userPayablePurchaseUsed = reader.readInt($responseFields[10]);
        // Arguments must follow the constructor's order; swapping two of the Integer values would
        // still compile but would store counts under the wrong names.
        return new UserTrackingInfos(__typename, userActiveKids, userBuyerKids, userOfferType, userPasscodeUsed, userSupervisedKids, userTrialUsed, userType, userFromLegacy, userInvitedById, userPayablePurchaseUsed);
      }
    }
  }
}
