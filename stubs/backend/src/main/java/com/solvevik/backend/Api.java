// Stand-in for the app's backend GraphQL API (issue 5): resolvers of schema.graphqls computed from the in-memory Store.
package com.solvevik.backend;

import com.solvevik.backend.Store.*;
import graphql.GraphQL;
import graphql.GraphqlErrorException;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.GraphQLSchema;
import graphql.schema.idl.*;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Api {
    private static final Set<String> MEMBER = Set.of("supervisor", "user", "guest_star");
    private final Store db;
    @SuppressWarnings("rawtypes") private final Map<String, Map<String, DataFetcher>> fetchers = new HashMap<>();
    final GraphQLSchema schema;
    final GraphQL graphQL;

    /** Failed mutation: answered as a payload {status, statusCode, errors} (the codes Core.handleErrorMutation reads). */
    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String error) { super(error, null, false, false); this.code = code; }
    }

    Api(Store db, String sdl) {
        this.db = db;
        queries();
        mutations();
        types();
        RuntimeWiring.Builder rw = RuntimeWiring.newRuntimeWiring();
        fetchers.forEach((type, fs) -> rw.type(TypeRuntimeWiring.newTypeWiring(type).dataFetchers(fs)));
        rw.type("KidFilteredInfosItemType", t -> t.typeResolver(e -> e.getSchema().getObjectType((String) ((Map<?, ?>) e.getObject()).get("__typename"))));
        rw.type("ChestItemContent", t -> t.typeResolver(e -> e.getSchema().getObjectType(e.getObject() instanceof Story ? "Story" : "VideoMessage")));
        rw.type("IncitationItemType", t -> t.typeResolver(e -> e.getSchema().getObjectType(e.getObject().getClass().getSimpleName())));
        schema = new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(sdl), rw.build());
        graphQL = GraphQL.newGraphQL(schema).build();
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    private <T> void on(String type, String field, BiFunction<T, DataFetchingEnvironment, Object> f) {
        fetchers.computeIfAbsent(type, k -> new HashMap<>()).put(field, e -> f.apply((T) e.getSource(), e));
    }

    private void query(String field, DataFetcher<?> f) { fetchers.computeIfAbsent("Query", k -> new HashMap<>()).put(field, f); }

    private void mutation(String field, BiFunction<Map<String, Object>, DataFetchingEnvironment, Map<String, Object>> f) {
        fetchers.computeIfAbsent("Mutation", k -> new HashMap<>()).put(field, e -> {
            try { return f.apply(e.getArgument("input"), e); }
            catch (Fail x) { return Map.of("status", "error", "statusCode", x.code, "errors", List.of(x.getMessage())); }
        });
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = new HashMap<>(Map.of("status", "success", "statusCode", 200, "errors", List.of()));
        if (key != null) m.put(key, value);
        return m;
    }

    private static RuntimeException authError(String code) {
        return GraphqlErrorException.newErrorException().message(code).extensions(Map.of("code", code)).build();
    }

    private static User viewer(DataFetchingEnvironment e) { return e.getGraphQlContext().get("viewer"); }

    private static User me(DataFetchingEnvironment e) {
        User u = viewer(e);
        if (u == null) throw authError(Boolean.TRUE.equals(e.getGraphQlContext().get("tokenGiven")) ? "SESSION_EXPIRED" : "NOT_AUTHENTICATED");
        return u;
    }

    private static String url(DataFetchingEnvironment e, String key) { return key == null ? null : e.getGraphQlContext().get("base") + "/files/" + key; }

    private static <T> T found(T o) {
        if (o == null) throw GraphqlErrorException.newErrorException().message("not found").extensions(Map.of("code", "NOT_FOUND")).build();
        return o;
    }

    private static void allow(boolean cond) {
        if (!cond) throw GraphqlErrorException.newErrorException().message("forbidden").extensions(Map.of("code", "FORBIDDEN")).build();
    }

    private static void check(boolean cond, int code, String error) { if (!cond) throw new Fail(code, error); }

    /** The kid, if the viewer is linked to it with one of the given roles (any role when none given). */
    private Kid kidFor(User u, String kidId, Set<String> roles) {
        Kid k = db.kids.get(kidId);
        String role = k == null ? null : db.role(k.id, u);
        allow(role != null && (roles == null || roles.contains(role)));
        return k;
    }

    private Kid kidOf(Chest c) { return c.kidId == null ? null : db.kids.get(c.kidId); }

    private boolean locked(Chest c) { Kid k = kidOf(c); return k != null && db.purchaseOf(k) == null; }

    private static <T> List<T> page(Stream<T> s, Integer limit, Integer offset) {
        return s.skip(offset == null ? 0 : offset).limit(limit == null ? Long.MAX_VALUE : limit).collect(Collectors.toList());
    }

    private boolean videoReady(Object item) {
        return item instanceof Story s ? s.sequences.stream().anyMatch(q -> q.video != null) : ((VideoMessage) item).video != null;
    }

    /** created (media missing) -> transcoded (media ready, delivery date ahead) -> delivered. */
    private String state(ChestItem ci) {
        if (!videoReady(ci.item)) return "created";
        return ci.deliveredAt.isAfter(Instant.now()) ? "transcoded" : "delivered";
    }

    private Stream<ChestItem> items(Chest c, String relatedUserId, String type, List<String> states) {
        return db.chestItems.values().stream().filter(ci -> ci.chestId.equals(c.id))
                .filter(ci -> relatedUserId == null || relatedUserId.equals(ci.senderId))
                .filter(ci -> type == null || type.equals(ci.item instanceof Story ? "story" : "video_message"))
                .filter(ci -> states == null ? state(ci).equals("delivered") : states.contains(state(ci)))
                .sorted(Comparator.comparing((ChestItem ci) -> ci.deliveredAt).thenComparing(ci -> Integer.parseInt(ci.id)).reversed());
    }

    private List<Kid> kidsOf(User u, List<String> roles) {
        return db.kidUsers.values().stream().filter(l -> l.userId.equals(u.id) && (roles == null || roles.contains("all") || roles.contains(l.kidUserType)))
                .map(l -> db.kids.get(l.kidId)).collect(Collectors.toList());
    }

    private List<Chest> memberChests(User u, List<String> chestIds) {
        List<Chest> cs = new ArrayList<>();
        for (String id : chestIds) {
            Chest c = db.chests.get(id);
            check(c != null && c.kidId != null && MEMBER.contains(db.role(c.kidId, u)), 403, "forbidden_chest");
            cs.add(c);
        }
        return cs;
    }

    private Map<String, Object> filteredInfos(Kid k, User v) {
        String role = Objects.requireNonNull(db.role(k.id, v), "viewer not linked to kid");
        Purchase p = db.purchaseOf(k);
        Map<String, Object> m = new HashMap<>();
        m.put("kidUserType", role);
        String type = switch (role) { case "guest_star" -> "GuestStar"; default -> role.substring(0, 1).toUpperCase() + role.substring(1); };
        m.put("__typename", "KidFilteredInfosAs" + type + "Type");
        if (role.equals("refused") || role.equals("deactivated")) return m;
        m.put("supervisor", db.supervisor(k.id));
        m.put("purchaseEndedAt", p == null ? null : Store.date(p.endedAt));
        m.put("product", p == null ? null : db.products.get(p.productId));
        if (role.equals("prospect")) { m.put("yourPurchase", db.activePayablePurchase(v)); return m; }
        m.put("buyer", p == null ? null : db.users.get(p.userId));
        m.put("birthday", k.birthday);
        m.put("urlToKidAvatar", k.avatar);
        if (role.equals("supervisor")) {
            Set<String> here = db.linksOf(k.id).stream().map(l -> l.userId).collect(Collectors.toSet());
            m.put("siblingUsers", kidsOf(v, List.of("supervisor")).stream().flatMap(o -> db.linksOf(o.id).stream())
                    .filter(l -> MEMBER.contains(l.kidUserType) && !here.contains(l.userId))
                    .map(l -> db.users.get(l.userId)).distinct().collect(Collectors.toList()));
        }
        return m;
    }

    // ------------------------------------------------------------------ queries

    private void queries() {
        query("whoami", e -> { User u = viewer(e); return u != null ? u : Boolean.TRUE.equals(e.getGraphQlContext().get("tokenGiven")) ? me(e) : null; });
        query("user", e -> { me(e); return found(db.users.get(e.<String>getArgument("id"))); });
        query("userPublicInfos", e -> {
            User u = db.userByEmail(e.getArgument("email"));
            Map<String, Object> m = new HashMap<>(Map.of("exists", u != null, "confirmed", u != null && u.confirmed));
            m.put("userId", u == null ? null : u.id);
            return m;
        });
        query("userTrackingInfos", e -> {
            User u = me(e);
            allow(u.id.equals(e.getArgument("id")));
            List<Purchase> mine = db.purchases.values().stream().filter(p -> p.userId.equals(u.id)).toList();
            Purchase offer = Optional.ofNullable(db.activePayablePurchase(u)).orElse(mine.stream().filter(Store::live).reduce((a, b) -> b).orElse(null));
            Map<String, Object> m = new HashMap<>();
            m.put("userActiveKids", (int) kidsOf(u, List.copyOf(MEMBER)).stream().filter(k -> db.purchaseOf(k) != null).count());
            m.put("userBuyerKids", mine.stream().filter(Store::live).mapToInt(p -> p.chestIds.size()).sum());
            m.put("userOfferType", offer == null ? null : db.products.get(offer.productId).productKey);
            m.put("userPasscodeUsed", u.passcodesUsed);
            m.put("userSupervisedKids", kidsOf(u, List.of("supervisor")).size());
            m.put("userTrialUsed", u.trialUsed ? 1 : 0);
            m.put("userType", kidsOf(u, List.of("supervisor")).isEmpty() ? "user" : "supervisor");
            m.put("userFromLegacy", false);
            m.put("userInvitedById", u.invitedById == null ? null : Integer.valueOf(u.invitedById));
            m.put("userPayablePurchaseUsed", (int) mine.stream().filter(db::payable).count());
            return m;
        });
        query("kid", e -> kidFor(me(e), e.getArgument("id"), null));
        query("kids", e -> kidsOf(me(e), List.of("supervisor", "user", "guest_star", "prospect")));
        query("kidPublicInfos", e -> {
            User s = db.userByEmail(e.getArgument("email"));
            if (s == null) return null;
            return kidsOf(s, List.of("supervisor")).stream().filter(k -> k.firstname.equalsIgnoreCase(e.<String>getArgument("firstname").trim()))
                    .findFirst().map(k -> Map.of("kidId", k.id, "supervisorFirstname", s.firstname)).orElse(null);
        });
        query("kidUser", e -> { kidFor(me(e), e.getArgument("kidId"), null); return db.link(e.getArgument("kidId"), e.getArgument("userId")); });
        query("tags", e -> {
            List<String> cats = e.getArgument("categories");
            String label = e.getArgument("label");
            return page(db.tags.values().stream().filter(t -> cats == null || cats.contains(t.category))
                    .filter(t -> label == null || t.label.toLowerCase().contains(label.toLowerCase())), e.getArgument("limit"), 0);
        });
        query("book", e -> found(db.books.get(e.<String>getArgument("id"))));
        query("books", e -> {
            Integer minAge = e.getArgument("minAge"), maxAge = e.getArgument("maxAge"), minD = e.getArgument("minDuration"), maxD = e.getArgument("maxDuration");
            String lang = e.getArgument("language");
            List<String> them = e.getArgument("thematics");
            return page(db.books.values().stream()
                    .filter(b -> minAge == null || b.maxAge == null || b.maxAge >= minAge)
                    .filter(b -> maxAge == null || b.minAge == null || b.minAge <= maxAge)
                    .filter(b -> minD == null || b.maxDuration == null || b.maxDuration >= minD)
                    .filter(b -> maxD == null || b.minDuration == null || b.minDuration <= maxD)
                    .filter(b -> lang == null || lang.equalsIgnoreCase(b.language))
                    .filter(b -> them == null || them.isEmpty() || b.tags.stream().anyMatch(them::contains)), e.getArgument("limit"), e.getArgument("offset"));
        });
        query("bookshelves", e -> db.tags.values().stream().filter(t -> t.category.equals("bookshelf")).map(t -> {
            List<Book> bs = db.books.values().stream().filter(b -> b.tags.contains(t.id)).toList();
            return Map.of("tag", t, "booksCount", bs.size(), "books", bs);
        }).toList());
        query("story", e -> {
            Story s = found(db.stories.get(e.<String>getArgument("id")));
            if (chestItemsOf(s).stream().anyMatch(ci -> ci.chestId.equals(db.universalChest.id))) return s; // the universal chest is public
            User u = me(e);
            boolean visible = u.id.equals(s.userId) || chestItemsOf(s).stream().anyMatch(ci -> db.role(db.chests.get(ci.chestId).kidId, u) != null);
            allow(visible);
            return s;
        });
        query("incitations", e -> incitations(me(e)));
        query("products", e -> {
            User u = viewer(e);
            if (e.getArgument("kidId") != null) kidFor(me(e), e.getArgument("kidId"), null);
            return db.products.values().stream().filter(p -> p.forSale && !("try_1_month".equals(p.productKey) && u != null && u.trialUsed))
                    .sorted(Comparator.comparing((Product p) -> !"try_1_month".equals(p.productKey)).thenComparing(p -> p.chestsLimit)).toList();
        });
        query("checkPasscode", e -> db.passcodes.get(e.<String>getArgument("code").trim()));
        query("cinemas", e -> List.of(Map.of("id", "1", "name", "Universal", "description", "Stories for every kid", "chests", List.of(db.universalChest))));
        query("myVideoMessages", e -> {
            User u = me(e);
            return page(db.videoMessages.values().stream().filter(v -> u.id.equals(v.recipientId) && !chestItemsOf(v).isEmpty())
                    .sorted(Comparator.comparing((VideoMessage v) -> Integer.parseInt(v.id)).reversed()), e.getArgument("limit"), e.getArgument("offset"));
        });
        query("videoMessagesFrom", e -> {
            Kid k = kidFor(me(e), e.getArgument("kidId"), null);
            String storyId = e.getArgument("storyId"), userId = e.getArgument("userId");
            return db.chestItems.values().stream().filter(ci -> ci.chestId.equals(k.mainChestId) && ci.item instanceof VideoMessage && state(ci).equals("delivered"))
                    .map(ci -> (VideoMessage) ci.item).filter(v -> storyId == null || storyId.equals(v.storyId))
                    .filter(v -> userId == null || userId.equals(v.userId)).distinct().toList();
        });
    }

    private List<ChestItem> chestItemsOf(Object item) { return db.chestItems.values().stream().filter(ci -> ci.item == item).toList(); }

    private List<Map<String, Object>> incitations(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        BiFunction<String, Object, Map<String, Object>> inc = (t, item) -> Map.of("incitationType", t, "incitationItem", item);
        if (u.avatar == null) out.add(inc.apply("user_missing_information", u));
        Instant soon = Instant.now().plus(15, ChronoUnit.DAYS);
        for (Kid k : kidsOf(u, List.copyOf(MEMBER))) {
            String role = db.role(k.id, u);
            Purchase p = db.purchaseOf(k);
            if (role.equals("supervisor") && k.birthday == null) out.add(inc.apply("kid_missing_information", k));
            if (p == null) out.add(inc.apply("kid_inactive", k));
            else if (p.endedAt != null && p.endedAt.isBefore(soon)) out.add(inc.apply("kid_purchase_expiration_warning", k));
            User s = db.supervisor(k.id);
            if (!role.equals("supervisor") && s != null && !s.confirmed) out.add(inc.apply("not_confirmed_supervisor_warning", k));
            if (role.equals("supervisor"))
                db.linksOf(k.id).stream().filter(l -> l.kidUserType.equals("prospect")).forEach(l -> out.add(inc.apply("kid_user_prospect_waiting", l)));
        }
        db.purchases.values().stream().filter(p -> p.userId.equals(u.id) && Store.live(p) && p.chestIds.size() < db.products.get(p.productId).chestsLimit)
                .forEach(p -> out.add(inc.apply("purchase_space_available", p)));
        return out;
    }

    // ------------------------------------------------------------------ mutations

    private void mutations() {
        mutation("signinUser", (in, e) -> {
            User u = db.userByEmail((String) in.get("email"));
            if (u == null || u.password == null || !u.password.equals(in.get("password"))) {
                Map<String, Object> m = new HashMap<>(Map.of("status", "error", "statusCode", 401, "errors", List.of("mc_0014_authentication_error")));
                m.put("authToken", null);
                return m;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            db.tokens.put(token, u.id);
            Map<String, Object> m = ok("user", u);
            m.put("authToken", token);
            return m;
        });
        mutation("signupUser", (in, e) -> {
            String email = ((String) in.get("email")).trim(), password = (String) in.get("password");
            User u = db.userByEmail(email);
            check(u == null || !u.confirmed, 409, "mc_0012_email_already_used");
            check(password.length() >= 8, 422, "mc_0001_forbidden_password");
            if (u == null) { u = new User(); u.id = db.newId(); u.email = email; db.users.put(u.id, u); }
            u.firstname = (String) in.get("firstname"); u.lastname = (String) in.get("lastname"); u.password = password; u.confirmed = true;
            return ok("user", u);
        });
        mutation("forgottenPassword", (in, e) -> {
            if (db.userByEmail((String) in.get("email")) != null) System.err.println("[backend] password reset mail for " + in.get("email"));
            return ok(null, null);
        });
        mutation("sendPlayerId", (in, e) -> { me(e).deviceId = (String) in.get("deviceId"); return ok(null, null); });
        mutation("reInviteUser", (in, e) -> {
            User u = db.users.get((String) in.get("userId"));
            check(u != null, 404, "user_not_found");
            check(!u.confirmed, 409, "user_already_confirmed");
            System.err.println("[backend] invitation mail again for " + u.email);
            return ok(null, null);
        });
        mutation("inviteUser", (in, e) -> {
            User v = me(e), u = db.userByEmail((String) in.get("email"));
            if (u == null) {
                u = new User(); u.id = db.newId(); u.email = ((String) in.get("email")).trim(); u.invitedById = v.id;
                u.firstname = (String) in.get("firstname"); u.lastname = (String) in.get("lastname");
                db.users.put(u.id, u);
            }
            return ok("userPublicInfos", Map.of("exists", true, "confirmed", u.confirmed, "userId", u.id));
        });
        mutation("changeEmail", (in, e) -> {
            User u = me(e), other = db.userByEmail((String) in.get("email"));
            check(other != u, 422, "mc_0035_same_email_detected");
            check(other == null, 409, "mc_0012_email_already_used");
            u.email = ((String) in.get("email")).trim();
            return ok("user", u);
        });
        mutation("updateUser", (in, e) -> {
            User u = me(e);
            check(u.id.equals(in.get("id")), 403, "forbidden");
            if (in.get("userAvatar") != null) { u.avatar = db.attachment((String) in.get("userAvatar")); check(u.avatar != null, 422, "file_not_found"); }
            if (in.get("firstname") != null) u.firstname = (String) in.get("firstname");
            if (in.get("lastname") != null) u.lastname = (String) in.get("lastname");
            return ok("user", u);
        });
        mutation("updateUserPassword", (in, e) -> {
            User u = me(e);
            String np = (String) in.get("newPassword");
            check(Objects.equals(u.password, in.get("password")), 401, "mc_0014_authentication_error");
            check(np.length() >= 8 && np.equals(in.get("confirmPassword")), 422, "mc_0001_forbidden_password");
            u.password = np;
            return ok(null, null);
        });
        mutation("refreshUserSubscriptions", (in, e) -> {
            User u = me(e);
            check(u.id.equals(in.get("userId")), 403, "forbidden");
            return ok("user", u);
        });
        mutation("contactSav", (in, e) -> { System.err.println("[backend] contact: " + in); return ok(null, null); });

        mutation("createKid", (in, e) -> {
            User u = me(e);
            Kid k = newKid((String) in.get("firstname"), (String) in.get("lastname"));
            db.addLink(k.id, u.id, "supervisor", (String) in.get("surname"));
            return ok("kid", k);
        });
        mutation("createKidForSupervisor", (in, e) -> {
            User u = me(e), s = db.users.get((String) in.get("supervisorId"));
            check(s != null, 404, "user_not_found");
            Kid k = newKid((String) in.get("firstname"), null);
            db.addLink(k.id, s.id, "supervisor", null);
            if (s != u) db.addLink(k.id, u.id, "user", (String) in.get("surname"));
            return ok("kid", k);
        });
        mutation("updateKid", (in, e) -> {
            Kid k = kidFor(me(e), (String) in.get("id"), MEMBER);
            if (in.get("birthday") != null) {
                String b = (String) in.get("birthday"); // "" clears it (KidInformations sends "" without a date)
                try { if (!b.isEmpty()) LocalDate.parse(b); } catch (Exception x) { throw new Fail(422, "invalid_birthday"); }
                k.birthday = b.isEmpty() ? null : b;
            }
            if (in.get("kidAvatar") != null) { k.avatar = db.attachment((String) in.get("kidAvatar")); check(k.avatar != null, 422, "file_not_found"); }
            if (in.get("firstname") != null) k.firstname = (String) in.get("firstname");
            if (in.get("lastname") != null) k.lastname = (String) in.get("lastname");
            return ok("kid", k);
        });
        mutation("updateSupervisorInfos", (in, e) -> {
            Kid k = kidFor(me(e), (String) in.get("kidId"), MEMBER);
            User s = db.supervisor(k.id), other = db.userByEmail((String) in.get("email"));
            check(s != null && !s.confirmed, 403, "supervisor_already_confirmed");
            check(other == null || other == s, 409, "mc_0012_email_already_used");
            s.email = ((String) in.get("email")).trim(); s.firstname = (String) in.get("firstname"); s.lastname = (String) in.get("lastname");
            return ok("kid", k);
        });
        mutation("linkKidToMe", (in, e) -> {
            User u = me(e);
            Kid k = db.kids.get((String) in.get("kidId"));
            check(k != null, 404, "kid_not_found");
            check(db.link(k.id, u.id) == null, 409, "already_linked");
            db.addLink(k.id, u.id, "prospect", (String) in.get("surname"));
            return ok("kid", k);
        });
        mutation("linkKidToUser", (in, e) -> {
            Kid k = kidFor(me(e), (String) in.get("kidId"), MEMBER);
            check(db.users.containsKey((String) in.get("userId")), 404, "user_not_found");
            return ok("kidUser", db.addLink(k.id, (String) in.get("userId"), "user", (String) in.get("surname")));
        });
        mutation("linkKidToUsers", (in, e) -> {
            Kid k = kidFor(me(e), (String) in.get("kidId"), Set.of("supervisor"));
            @SuppressWarnings("unchecked") List<String> ids = (List<String>) in.get("userIds");
            ids.forEach(id -> check(db.users.containsKey(id), 404, "user_not_found"));
            ids.forEach(id -> { KidUser l = db.link(k.id, id); if (l == null || !l.kidUserType.equals("supervisor")) db.addLink(k.id, id, "user", l == null ? null : l.surname); });
            return ok("kid", k);
        });
        mutation("updateKidUser", (in, e) -> {
            User u = me(e);
            KidUser l = db.kidUsers.get((String) in.get("id"));
            check(l != null, 404, "kid_user_not_found");
            boolean sup = "supervisor".equals(db.role(l.kidId, u));
            String type = (String) in.get("kidUserType");
            check(sup || u.id.equals(l.userId) && type == null, 403, "forbidden");
            if (type != null && !type.equals(l.kidUserType)) {
                check(!l.userId.equals(u.id), 422, "cannot_change_own_role");
                if (type.equals("supervisor")) db.link(l.kidId, u.id).kidUserType = "user";
                l.kidUserType = type;
            }
            if (in.get("surname") != null) l.surname = (String) in.get("surname");
            return ok("kidUser", l);
        });

        mutation("addToFavorites", (in, e) -> favorite(me(e), (String) in.get("bookId"), true));
        mutation("removeFromFavorites", (in, e) -> favorite(me(e), (String) in.get("bookId"), false));
        mutation("createStory", (in, e) -> {
            User u = me(e);
            Book b = db.books.get((String) in.get("bookId"));
            check(b != null, 404, "book_not_found");
            @SuppressWarnings("unchecked") List<String> asked = (List<String>) in.get("lineup");
            List<String> lineup = asked.isEmpty() ? b.pages.stream().map(p -> p.id).toList() : asked; // the app sends none: the whole book
            check(lineup.stream().allMatch(id -> b.pages.stream().anyMatch(p -> p.id.equals(id))), 422, "invalid_lineup");
            return ok("story", db.newStory(b.id, u.id, lineup));
        });
        mutation("updateSequence", (in, e) -> {
            User u = me(e);
            Sequence q = db.sequences.get((String) in.get("id"));
            check(q != null && u.id.equals(db.stories.get(q.storyId).userId), 403, "forbidden");
            String key = db.attachment((String) in.get("volatileContent"));
            check(key != null, 422, "file_not_found");
            q.video = key;
            return ok("sequence", q);
        });
        mutation("deliverStory", (in, e) -> {
            User u = me(e);
            Story s = db.stories.get((String) in.get("id"));
            check(s != null && u.id.equals(s.userId), 403, "forbidden");
            deliver(u, s, in);
            return ok("story", s);
        });
        mutation("incrementViewCount", (in, e) -> {
            ChestItem ci = db.chestItems.get((String) in.get("chestItemId"));
            if (ci == null || !ci.chestId.equals(db.universalChest.id)) me(e); // the universal chest is public
            check(ci != null, 404, "chest_item_not_found");
            ci.viewCount++;
            return ok(null, null);
        });
        mutation("createVideoMessage", (in, e) -> {
            User u = me(e);
            @SuppressWarnings("unchecked") List<String> chestIds = (List<String>) in.get("chestIds");
            memberChests(u, chestIds);
            check(in.get("storyId") == null || db.stories.containsKey((String) in.get("storyId")), 404, "story_not_found");
            check(in.get("userId") == null || db.users.containsKey((String) in.get("userId")), 404, "user_not_found");
            VideoMessage v = new VideoMessage();
            v.id = db.newId(); v.category = (String) in.get("category"); v.storyId = (String) in.get("storyId");
            v.userId = u.id; v.recipientId = (String) in.get("userId");
            db.videoMessages.put(v.id, v);
            return ok("videoMessage", v);
        });
        mutation("updateVideoMessage", (in, e) -> {
            User u = me(e);
            VideoMessage v = db.videoMessages.get((String) in.get("id"));
            check(v != null && u.id.equals(v.userId), 403, "forbidden");
            if (in.get("videoMessageVideo") != null) { v.video = db.attachment((String) in.get("videoMessageVideo")); check(v.video != null, 422, "file_not_found"); }
            return ok("videoMessage", v);
        });
        mutation("deliverVideoMessage", (in, e) -> {
            User u = me(e);
            VideoMessage v = db.videoMessages.get((String) in.get("id"));
            check(v != null && u.id.equals(v.userId), 403, "forbidden");
            deliver(u, v, in);
            return ok("videoMessage", v);
        });

        mutation("subscribe", (in, e) -> {
            User u = me(e);
            Product p = db.products.get((String) in.get("productId"));
            check(p != null && p.forSale, 404, "product_not_found");
            Purchase pu = new Purchase();
            if ("try_1_month".equals(p.productKey)) {
                check(!u.trialUsed, 422, "trial_already_used");
                u.trialUsed = true;
                pu.endedAt = Instant.now().atZone(ZoneOffset.UTC).plusMonths(1).toInstant();
            } else {
                check(BackendServer.acceptPaymentToken((String) in.get("paymentMethodToken"), p.id), 402, "mc_0039_stripe_payment_error");
            }
            pu.id = db.newId(); pu.userId = u.id; pu.productId = p.id; pu.startedAt = Instant.now(); pu.reference = p.source + "_" + pu.id;
            db.purchases.put(pu.id, pu);
            return ok("purchase", pu);
        });
        mutation("unsubscribe", (in, e) -> {
            User u = me(e);
            Purchase p = db.purchases.get((String) in.get("purchaseId"));
            check(p != null && p.userId.equals(u.id), 403, "forbidden");
            check(db.payable(p) && p.endedAt == null, 422, "not_cancellable");
            Instant end = p.startedAt;
            while (!end.isAfter(Instant.now())) end = end.atZone(ZoneOffset.UTC).plusMonths(1).toInstant();
            p.endedAt = end;
            return ok("purchase", p);
        });
        mutation("linkChestsToPurchase", (in, e) -> {
            User u = me(e);
            Purchase p = db.purchases.get((String) in.get("purchaseId"));
            check(p != null && p.userId.equals(u.id) && Store.live(p), 403, "forbidden");
            @SuppressWarnings("unchecked") List<String> ids = new ArrayList<>(new LinkedHashSet<>((List<String>) in.get("chestIds")));
            check(ids.size() <= db.products.get(p.productId).chestsLimit, 422, "chests_limit_reached");
            for (String id : ids) {
                Chest c = db.chests.get(id);
                check(c != null && c.main && c.kidId != null && Set.of("supervisor", "user", "guest_star", "prospect").contains(db.role(c.kidId, u)), 403, "forbidden_chest");
            }
            p.chestIds.clear();
            p.chestIds.addAll(ids);
            return ok("purchase", p);
        });
        mutation("usePasscode", (in, e) -> {
            User u = me(e);
            Kid k = kidFor(u, (String) in.get("kidId"), Set.of("supervisor", "user", "guest_star", "prospect"));
            Passcode pc = db.passcodes.get(((String) in.get("code")).trim());
            check(pc != null, 404, "passcode_not_found");
            check(!pc.used, 409, "mc_0005_passcode_already_used");
            pc.used = true;
            u.passcodesUsed++;
            Purchase pu = new Purchase();
            pu.id = db.newId(); pu.userId = u.id; pu.productId = pc.productId; pu.startedAt = Instant.now(); pu.reference = "passcode_" + pc.id;
            pu.endedAt = pu.startedAt.atZone(ZoneOffset.UTC).plusMonths(pc.months).toInstant();
            pu.chestIds.add(k.mainChestId);
            db.purchases.put(pu.id, pu);
            return ok("passcode", pc);
        });
    }

    private Kid newKid(String firstname, String lastname) {
        Kid k = new Kid();
        k.id = db.newId(); k.firstname = firstname; k.lastname = lastname;
        Chest c = new Chest();
        c.id = db.newId(); c.kidId = k.id; c.main = true;
        k.mainChestId = c.id;
        db.kids.put(k.id, k);
        db.chests.put(c.id, c);
        return k;
    }

    private Map<String, Object> favorite(User u, String bookId, boolean add) {
        Book b = db.books.get(bookId);
        check(b != null, 404, "book_not_found");
        if (add) u.favorites.add(b.id); else u.favorites.remove(b.id);
        return ok("book", b);
    }

    /** One ChestItem per chest; a kid's chest only takes deliveries while the kid holds a licence. */
    private void deliver(User u, Object item, Map<String, Object> in) {
        @SuppressWarnings("unchecked") List<Chest> cs = memberChests(u, (List<String>) in.get("chestIds"));
        cs.forEach(c -> check(!locked(c), 403, "chest_locked"));
        Instant at = Store.parseDate((String) in.get("deliveredAt"));
        cs.forEach(c -> db.deliver(item, c, u.id, at));
    }

    // ------------------------------------------------------------------ object types

    private void types() {
        on("User", "urlToUserAvatar", (User u, DataFetchingEnvironment e) -> url(e, u.avatar));
        on("User", "kids", (User u, DataFetchingEnvironment e) -> kidsOf(u, e.getArgument("filters")));
        on("User", "activePayablePurchase", (User u, DataFetchingEnvironment e) -> db.activePayablePurchase(u));

        on("Kid", "active", (Kid k, DataFetchingEnvironment e) -> db.purchaseOf(k) != null);
        on("Kid", "purchase", (Kid k, DataFetchingEnvironment e) -> db.purchaseOf(k));
        on("Kid", "kidFilteredInfosItem", (Kid k, DataFetchingEnvironment e) -> filteredInfos(k, me(e)));
        on("Kid", "mainChest", (Kid k, DataFetchingEnvironment e) -> db.chests.get(k.mainChestId));
        on("Kid", "chests", (Kid k, DataFetchingEnvironment e) -> List.of(db.chests.get(k.mainChestId)));
        on("Kid", "kidUsers", (Kid k, DataFetchingEnvironment e) -> {
            List<String> f = e.getArgument("filters");
            return db.linksOf(k.id).stream().filter(l -> f == null || f.contains("all") || f.contains(l.kidUserType)).toList();
        });
        on("Kid", "users", (Kid k, DataFetchingEnvironment e) -> db.linksOf(k.id).stream().filter(l -> MEMBER.contains(l.kidUserType)).map(l -> db.users.get(l.userId)).toList());
        on("KidFilteredInfosAsSupervisorType", "urlToKidAvatar", (Map<String, Object> m, DataFetchingEnvironment e) -> url(e, (String) m.get("urlToKidAvatar")));
        on("KidFilteredInfosAsGuestStarType", "urlToKidAvatar", (Map<String, Object> m, DataFetchingEnvironment e) -> url(e, (String) m.get("urlToKidAvatar")));
        on("KidFilteredInfosAsUserType", "urlToKidAvatar", (Map<String, Object> m, DataFetchingEnvironment e) -> url(e, (String) m.get("urlToKidAvatar")));

        on("KidUser", "kid", (KidUser l, DataFetchingEnvironment e) -> db.kids.get(l.kidId));
        on("KidUser", "user", (KidUser l, DataFetchingEnvironment e) -> db.users.get(l.userId));
        on("KidUser", "filteredChestItemsCount", (KidUser l, DataFetchingEnvironment e) ->
                (int) items(db.chests.get(db.kids.get(l.kidId).mainChestId), l.userId, e.getArgument("filterType"), e.getArgument("filterStates")).count());

        on("Chest", "locked", (Chest c, DataFetchingEnvironment e) -> locked(c));
        on("Chest", "kid", (Chest c, DataFetchingEnvironment e) -> kidOf(c));
        on("Chest", "chestItems", (Chest c, DataFetchingEnvironment e) -> page(items(c, e.getArgument("relatedUserId"), e.getArgument("filterType"),
                e.getArgument("filterStates")), e.getArgument("limit"), e.getArgument("offset")));
        on("ChestItem", "chest", (ChestItem ci, DataFetchingEnvironment e) -> db.chests.get(ci.chestId));
        on("ChestItem", "deliveredAt", (ChestItem ci, DataFetchingEnvironment e) -> Store.date(ci.deliveredAt));
        on("ChestItem", "kidUserSurname", (ChestItem ci, DataFetchingEnvironment e) -> {
            Chest c = db.chests.get(ci.chestId);
            KidUser l = c.kidId == null || ci.senderId == null ? null : db.link(c.kidId, ci.senderId);
            return l == null ? null : l.surname;
        });

        on("Book", "isFavorite", (Book b, DataFetchingEnvironment e) -> viewer(e) != null && viewer(e).favorites.contains(b.id));
        on("Book", "urlToCover", (Book b, DataFetchingEnvironment e) -> url(e, b.cover));
        on("Book", "tags", (Book b, DataFetchingEnvironment e) -> b.tags.stream().map(db.tags::get).toList());
        on("Contributor", "urlToContributorAvatar", (Contributor c, DataFetchingEnvironment e) -> url(e, c.avatar));
        on("Page", "urlToPicture", (Page p, DataFetchingEnvironment e) -> url(e, p.picture));

        on("Story", "book", (Story s, DataFetchingEnvironment e) -> db.books.get(s.bookId));
        on("Story", "user", (Story s, DataFetchingEnvironment e) -> s.userId == null ? null : db.users.get(s.userId));
        on("Story", "ready", (Story s, DataFetchingEnvironment e) -> s.sequences.stream().allMatch(q -> q.video != null));
        on("Story", "videoMessages", (Story s, DataFetchingEnvironment e) -> db.videoMessages.values().stream().filter(v -> s.id.equals(v.storyId)).toList());
        on("Sequence", "page", (Sequence q, DataFetchingEnvironment e) -> db.pages.get(q.pageId));
        on("Sequence", "transcoded", (Sequence q, DataFetchingEnvironment e) -> q.video != null);
        on("Sequence", "urlToSequenceVideo", (Sequence q, DataFetchingEnvironment e) -> url(e, q.video));
        on("Sequence", "originalSequenceVideo", (Sequence q, DataFetchingEnvironment e) -> url(e, q.video));
        on("VideoMessage", "story", (VideoMessage v, DataFetchingEnvironment e) -> v.storyId == null ? null : db.stories.get(v.storyId));
        on("VideoMessage", "chestItems", (VideoMessage v, DataFetchingEnvironment e) -> chestItemsOf(v));
        on("VideoMessage", "user", (VideoMessage v, DataFetchingEnvironment e) -> db.users.get(v.userId));
        on("VideoMessage", "urlToVideoMessageVideo", (VideoMessage v, DataFetchingEnvironment e) -> url(e, v.video));

        on("Purchase", "active", (Purchase p, DataFetchingEnvironment e) -> Store.live(p));
        on("Purchase", "endedAt", (Purchase p, DataFetchingEnvironment e) -> Store.date(p.endedAt));
        on("Purchase", "chests", (Purchase p, DataFetchingEnvironment e) -> p.chestIds.stream().map(db.chests::get).toList());
        on("Purchase", "product", (Purchase p, DataFetchingEnvironment e) -> db.products.get(p.productId));
        on("Purchase", "user", (Purchase p, DataFetchingEnvironment e) -> db.users.get(p.userId));
        on("Passcode", "available", (Passcode p, DataFetchingEnvironment e) -> !p.used);
    }
}
