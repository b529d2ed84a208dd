// Stand-in for the app's backend data (issue 5): the in-memory state of the replacement server, seeded from seed.json.
package com.solvevik.backend;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

public final class Store {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ").withZone(ZoneOffset.UTC);
    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static final class User {
        public String id, email, password, firstname, lastname, avatar, deviceId, invitedById;
        public boolean confirmed, trialUsed;
        public int passcodesUsed;
        final Set<String> favorites = new HashSet<>();
    }
    public static final class Kid { public String id, firstname, lastname, birthday, avatar, mainChestId; }
    public static final class Chest { public String id, kidId; public boolean main; }
    public static final class KidUser { public String id, kidId, userId, kidUserType, surname; }
    public static final class ChestItem { public String id, chestId, senderId; public Instant deliveredAt; public int viewCount; public Object item; }
    public static final class Story { public String id, bookId, userId; final List<Sequence> sequences = new ArrayList<>(); }
    public static final class Sequence { public String id, pageId, storyId, video; public int rankPosition; }
    public static final class VideoMessage { public String id, category, storyId, userId, recipientId, video; }
    public static final class Purchase { public String id, userId, productId, reference; public Instant startedAt, endedAt; final List<String> chestIds = new ArrayList<>(); }
    public static final class Passcode { public String id, code, productId; public int months; public boolean used; }
    public static final class Tag { public String id, label, category, emoji; }
    public static final class Contributor { public String id, title, firstname, lastname, description, avatar; }
    public static final class Contribution { public String contributionType, description; public Contributor contributor; }
    public static final class Paragraph { public String content; }
    public static final class Page { public String id, picture; public int rankPosition; public List<Paragraph> paragraphs = new ArrayList<>(); }
    public static final class Book {
        public String id, title, summary, reference, language, bookUrl, cover;
        public Integer minAge, maxAge, minDuration, maxDuration;
        public List<String> tags = new ArrayList<>();
        public List<Contribution> contributions = new ArrayList<>();
        public List<Page> pages = new ArrayList<>();
    }
    public static final class Product { public String id, productType, reference, source, productKey, description; public int chestsLimit; public Double amount; public boolean forSale; }
    record StoredFile(String contentType, byte[] bytes) {}

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Kid> kids = new LinkedHashMap<>();
    final Map<String, Chest> chests = new LinkedHashMap<>();
    final Map<String, KidUser> kidUsers = new LinkedHashMap<>();
    final Map<String, ChestItem> chestItems = new LinkedHashMap<>();
    final Map<String, Story> stories = new LinkedHashMap<>();
    final Map<String, Sequence> sequences = new LinkedHashMap<>();
    final Map<String, VideoMessage> videoMessages = new LinkedHashMap<>();
    final Map<String, Purchase> purchases = new LinkedHashMap<>();
    final Map<String, Passcode> passcodes = new LinkedHashMap<>();
    final Map<String, Tag> tags = new LinkedHashMap<>();
    final Map<String, Book> books = new LinkedHashMap<>();
    final Map<String, Page> pages = new HashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Set<String> presignedKeys = new HashSet<>();
    Chest universalChest;
    private int nextId = 1000;

    String newId() { return String.valueOf(nextId++); }

    Store(Path seed) throws IOException {
        JsonNode root = JSON.readTree(Files.readAllBytes(seed));
        root.get("files").fields().forEachRemaining(e -> files.put(e.getKey(),
                new StoredFile(e.getValue().get("contentType").asText(), Base64.getDecoder().decode(e.getValue().get("base64").asText()))));
        for (JsonNode n : root.get("tags")) { Tag t = JSON.treeToValue(n, Tag.class); tags.put(t.id, t); }
        for (JsonNode n : root.get("books")) {
            Book b = JSON.treeToValue(n, Book.class);
            books.put(b.id, b);
            b.pages.forEach(p -> pages.put(p.id, p));
        }
        for (JsonNode n : root.get("products")) { Product p = JSON.treeToValue(n, Product.class); products.put(p.id, p); }
        for (JsonNode n : root.get("passcodes")) { Passcode p = JSON.treeToValue(n, Passcode.class); passcodes.put(p.code, p); }
        universalChest = new Chest();
        universalChest.id = newId();
        chests.put(universalChest.id, universalChest);
        for (JsonNode n : root.get("universalStories")) {
            User author = JSON.treeToValue(n.get("author"), User.class); // can't sign in: no password
            author.id = newId();
            users.put(author.id, author);
            Story s = newStory(n.get("bookId").asText(), author.id, books.get(n.get("bookId").asText()).pages.stream().map(p -> p.id).toList());
            s.sequences.forEach(q -> q.video = n.get("video").asText());
            deliver(s, universalChest, author.id, Instant.parse(n.get("deliveredAt").asText()));
        }
    }

    // ---- helpers shared by the GraphQL layer

    static String date(Instant i) { return i == null ? null : DATE.format(i); }

    static Instant parseDate(String s) {
        if (s == null || s.isBlank()) return Instant.now();
        try { return ZonedDateTime.parse(s, DATE).toInstant(); } catch (Exception e) { return Instant.parse(s); }
    }

    Story newStory(String bookId, String userId, List<String> lineup) {
        Story s = new Story();
        s.id = newId(); s.bookId = bookId; s.userId = userId;
        int rank = 1;
        for (String pageId : lineup) {
            Sequence q = new Sequence();
            q.id = newId(); q.pageId = pageId; q.storyId = s.id; q.rankPosition = rank++;
            s.sequences.add(q);
            sequences.put(q.id, q);
        }
        stories.put(s.id, s);
        return s;
    }

    ChestItem deliver(Object item, Chest chest, String senderId, Instant at) {
        ChestItem ci = new ChestItem();
        ci.id = newId(); ci.chestId = chest.id; ci.senderId = senderId; ci.item = item; ci.deliveredAt = at;
        chestItems.put(ci.id, ci);
        return ci;
    }

    KidUser link(String kidId, String userId) {
        return kidUsers.values().stream().filter(l -> l.kidId.equals(kidId) && l.userId.equals(userId)).findFirst().orElse(null);
    }

    KidUser addLink(String kidId, String userId, String type, String surname) {
        KidUser l = link(kidId, userId);
        if (l == null) { l = new KidUser(); l.id = newId(); l.kidId = kidId; l.userId = userId; kidUsers.put(l.id, l); }
        l.kidUserType = type; l.surname = surname;
        return l;
    }

    String role(String kidId, User u) {
        KidUser l = u == null ? null : link(kidId, u.id);
        return l == null ? null : l.kidUserType;
    }

    List<KidUser> linksOf(String kidId) { return kidUsers.values().stream().filter(l -> l.kidId.equals(kidId)).collect(Collectors.toList()); }

    User supervisor(String kidId) {
        return linksOf(kidId).stream().filter(l -> l.kidUserType.equals("supervisor")).map(l -> users.get(l.userId)).findFirst().orElse(null);
    }

    static boolean live(Purchase p) { return p.endedAt == null || p.endedAt.isAfter(Instant.now()); }

    /** The live purchase that holds the kid's main chest (the kid's licence), if any. */
    Purchase purchaseOf(Kid k) {
        return purchases.values().stream().filter(p -> live(p) && p.chestIds.contains(k.mainChestId))
                .max(Comparator.comparing(p -> p.endedAt == null ? Instant.MAX : p.endedAt)).orElse(null);
    }

    boolean payable(Purchase p) { return "stripe".equals(products.get(p.productId).source); }

    Purchase activePayablePurchase(User u) {
        return purchases.values().stream().filter(p -> p.userId.equals(u.id) && live(p) && payable(p)).reduce((a, b) -> b).orElse(null);
    }

    User userByEmail(String email) {
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    /** File key of a Shrine attachment JSON {"id", "storage": "cache", ...} uploaded through /s3/upload, or null. */
    String attachment(String shrineJson) {
        if (shrineJson == null) return null;
        try {
            JsonNode n = JSON.readTree(shrineJson);
            String key = n.path("storage").asText("cache") + "/" + n.get("id").asText();
            return files.containsKey(key) ? key : null;
        } catch (Exception e) { return null; }
    }
}
