/*
 * Holds the athlete app's schedule, events, diet, notes, shop catalogue, orders, weight, belt
 * history and flowcharts in memory, with every date placed relative to one captured day. Each
 * collection is a Compose snapshot state list, and the diet plan and weight goal sit in
 * mutableStateOf holders, so Compose readers recompose when these values change. Every lookup map
 * and week summary is a getter that is rebuilt from its backing list on each read, so it always
 * matches the list's current contents. Ids are unique only within one collection, and links
 * between records use plain strings, such as note session titles and order product ids.
 */
package com.prilatix.bjjathlete.data.mock

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * As a Kotlin object it is built once, on first access, and that first access fixes today for
 * every entry below.
 */
object MockAthleteData {

    /**
     * LocalDate.now() reads the system clock in the default time zone once. If the process
     * outlives midnight, every offset below still counts from the captured day, and weekDays keeps
     * flagging that day as isToday.
     */
    private val today = LocalDate.now()

    // ── schedule ───────────────────────────────────────────────────────────

    val weekSessions: List<MockAthleteSession> = mutableStateListOf<MockAthleteSession>().apply {
        // s1 and s2 both fall on today, so weekDays gives day 0 a sessionCount of 2. The other
        // four sessions land one each on days 1 to 4, which totals 6.
        add(
            MockAthleteSession(
                id = "s1",
                title = "Adult fundamentals",
                date = LocalDateTime.of(today, LocalTime.of(7, 30)),
                durationMinutes = 75,
                trainingType = "Gi",
                techniques = listOf("Closed guard", "Hip escape"),
                isPersonal = false,
                completed = false,
                gym = "Kestrel HQ",
                warmup = "10 min mobility + shrimping.",
                sparring = "5 × 5 min positional from closed guard.",
                cooldown = "Light stretching.",
                notes = "Focus on grip control before opening.",
            )
        )
        // This session leaves out sparring and notes, so it takes the defaults for those
        // MockAthleteSession parameters. It is one of two entries with isPersonal set, both typed
        // "Personal".
        add(
            MockAthleteSession(
                id = "s2",
                title = "Solo drilling",
                date = LocalDateTime.of(today, LocalTime.of(13, 0)),
                durationMinutes = 45,
                trainingType = "Personal",
                techniques = listOf("Shrimp", "Technical stand-up"),
                isPersonal = true,
                completed = false,
                gym = "Home",
                warmup = "Joint mobility 5 min.",
                cooldown = "Foam roll lower body.",
            )
        )
        // Notes refer to sessions by the title string, such as "Competition class", not by id.
        // Renaming a title here leaves the matching note's sessionTitle unchanged.
        add(
            MockAthleteSession(
                id = "s3",
                title = "Competition class",
                date = LocalDateTime.of(today.plusDays(1), LocalTime.of(18, 30)),
                durationMinutes = 90,
                trainingType = "Gi",
                techniques = listOf("Berimbolo", "Guard retention"),
                isPersonal = false,
                completed = false,
                gym = "Kestrel HQ",
                sparring = "6 × 6 min hard rounds.",
            )
        )
        // This is the only No-Gi session in the week and falls on day 2.
        add(
            MockAthleteSession(
                id = "s4",
                title = "Open mat",
                date = LocalDateTime.of(today.plusDays(2), LocalTime.of(11, 0)),
                durationMinutes = 90,
                trainingType = "No-Gi",
                techniques = listOf("Leg locks", "Wrestle-up"),
                isPersonal = false,
                completed = false,
                gym = "Kestrel HQ",
            )
        )
        // The shortest session, at 30 minutes. It falls on day 3, and like s2 it is personal and
        // set at home.
        add(
            MockAthleteSession(
                id = "s5",
                title = "Recovery yoga",
                date = LocalDateTime.of(today.plusDays(3), LocalTime.of(8, 0)),
                durationMinutes = 30,
                trainingType = "Personal",
                techniques = listOf("Mobility"),
                isPersonal = true,
                completed = false,
                gym = "Home",
            )
        )
        // The last seeded session falls on day 4, so days 5 and 6 of weekDays get a count of 0.
        add(
            MockAthleteSession(
                id = "s6",
                title = "Adult drilling",
                date = LocalDateTime.of(today.plusDays(4), LocalTime.of(19, 0)),
                durationMinutes = 75,
                trainingType = "Gi",
                techniques = listOf("Half guard", "Knee shield"),
                isPersonal = false,
                completed = false,
                gym = "Kestrel HQ",
            )
        )
    }

    /**
     * associateBy builds a new map on every read, and if two sessions share an id the later one
     * wins. Avoid calling this in a tight loop.
     */
    val sessionsById: Map<String, MockAthleteSession>
        get() = weekSessions.associateBy { it.id }

    /**
     * The range 0..6 is inclusive, so the result always has seven days, starting at today. Only
     * the date part of each session is compared, so sessions at any time on a given day count
     * toward it.
     */
    val weekDays: List<MockScheduleDay>
        get() = (0..6).map { offset ->
            val date = today.plusDays(offset.toLong())
            // isToday is true only for offset 0. sessionCount scans the whole weekSessions list
            // once for each day, which makes seven passes in total.
            MockScheduleDay(
                date = date,
                isToday = offset == 0,
                sessionCount = weekSessions.count { it.date.toLocalDate() == date },
            )
        }

    /**
     * This sums the seven day counts and gives 6 for the seeded list. A session dated before today
     * or after today + 6 is left out, so this can differ from weekSessions.size.
     */
    val totalWeekSessions: Int
        get() = weekDays.sumOf { it.sessionCount }

    // ── events ─────────────────────────────────────────────────────────────

    val events: List<MockEvent> = mutableStateListOf<MockEvent>().apply {
        // Events are not stored in date order: e1 is at +12 days, e2 at +5 and e3 at +20. Any
        // caller that needs chronological order must sort by date itself.
        add(
            MockEvent(
                id = "e1",
                title = "European Open — Lisbon",
                location = "Lisbon, Portugal",
                date = LocalDateTime.of(today.plusDays(12), LocalTime.of(9, 0)),
                isCompetition = true,
            )
        )
        // This is the only event with notes set. The others rely on the default for that
        // parameter.
        add(
            MockEvent(
                id = "e2",
                title = "Visiting black belt seminar",
                location = "Kestrel HQ",
                date = LocalDateTime.of(today.plusDays(5), LocalTime.of(18, 0)),
                isCompetition = false,
                notes = "Bring own gi.",
            )
        )
        add(
            MockEvent(
                id = "e3",
                title = "Belt promotion ceremony",
                location = "Kestrel HQ",
                date = LocalDateTime.of(today.plusDays(20), LocalTime.of(18, 0)),
                isCompetition = false,
            )
        )
    }

    /**
     * The keys are e1 to e3. Flowchart edges also use ids such as e1, but they live inside their
     * own chart and never enter this map.
     */
    val eventsById: Map<String, MockEvent>
        get() = events.associateBy { it.id }

    // ── diet ───────────────────────────────────────────────────────────────

    private val activeDietState = mutableStateOf(
        MockDietPlan(
            text = "Hit 2 200 kcal, prioritise protein on training days, hydrate before AM session.",
            startedOn = today.minusDays(14),
            targetWeightKg = 76.0,
            targetDate = today.plusDays(45),
            targetCalories = 2200,
            macros = MockMacros(proteinGrams = 170, carbsGrams = 230, fatGrams = 70),
        )
    )

    /**
     * Assigning a value writes only activeDietState. It does not archive the previous plan into
     * dietHistory or update weightGoal, so a caller must add any snapshot or goal change as a
     * separate step.
     */
    var activeDiet: MockDietPlan
        get() = activeDietState.value
        set(value) { activeDietState.value = value }

    /**
     * Newest first. d1 was assigned at today − 15, one day before the active plan's startedOn of
     * today − 14.
     */
    val dietHistory: MutableList<MockDietPlanSnapshot> = mutableStateListOf<MockDietPlanSnapshot>().apply {
        add(
            MockDietPlanSnapshot(
                id = "d1",
                archivedOn = today.minusDays(15),
                text = "Cut to 78 kg before regional. 2 000 kcal, low carb on rest days.",
            )
        )
        // The archive dates run −15 and then −60, newest first. Insert new snapshots at index 0 to
        // keep that order.
        add(
            MockDietPlanSnapshot(
                id = "d2",
                archivedOn = today.minusDays(60),
                text = "Maintenance phase after promotion. Focus on sleep + recovery.",
            )
        )
    }

    // ── notes ──────────────────────────────────────────────────────────────

    val notes: List<MockAthleteNote> = mutableStateListOf<MockAthleteNote>().apply {
        // Notes are stored newest first by createdAt: 0, −1, −3, −4, −7 and −10 days. Note ids n1
        // to n6 reuse the same strings as fc1's node ids, but they are separate namespaces.
        add(
            MockAthleteNote(
                id = "n1",
                title = "Closed guard breakdown",
                content = "Hip out earlier on the cross-collar pass — partner stuffed the grip three rounds in a row.",
                feeling = "Focused",
                focusAreas = listOf("Closed guard", "Grip fighting"),
                sessionTitle = "Adult fundamentals",
                sessionDate = today,
                createdAt = today,
            )
        )
        add(
            MockAthleteNote(
                id = "n2",
                title = "Berimbolo entries",
                content = "DLR → inversion still slow. Need to drill the underhook scoop solo this week.",
                feeling = "Frustrated",
                focusAreas = listOf("Berimbolo", "DLR"),
                sessionTitle = "Competition class",
                sessionDate = today.minusDays(1),
                createdAt = today.minusDays(1),
            )
        )
        add(
            MockAthleteNote(
                id = "n3",
                title = "Open mat — leg locks",
                content = "Inside sankaku felt clean today. Tap from K-guard twice.",
                feeling = "Confident",
                focusAreas = listOf("Leg locks", "K-guard"),
                sessionTitle = "Open mat",
                sessionDate = today.minusDays(3),
                createdAt = today.minusDays(3),
            )
        )
        // A note not tied to any session has both sessionTitle and sessionDate set to null.
        // Readers must handle that pair, as with n6.
        add(
            MockAthleteNote(
                id = "n4",
                title = "Recovery check-in",
                content = "Right shoulder still tight. Skipping wrestling drills tomorrow.",
                feeling = "Tired",
                focusAreas = listOf("Recovery"),
                sessionTitle = null,
                sessionDate = null,
                createdAt = today.minusDays(4),
            )
        )
        add(
            MockAthleteNote(
                id = "n5",
                title = "Half guard sweep",
                content = "Knee shield → underhook → hip bump worked against the bigger purple. Keep the framing tight.",
                feeling = "Focused",
                focusAreas = listOf("Half guard", "Sweeps"),
                sessionTitle = "Adult drilling",
                sessionDate = today.minusDays(7),
                createdAt = today.minusDays(7),
            )
        )
        add(
            MockAthleteNote(
                id = "n6",
                title = "Mental note",
                content = "Stop chasing the submission early in the round — score first.",
                feeling = "Calm",
                focusAreas = listOf("Strategy"),
                sessionTitle = null,
                sessionDate = null,
                createdAt = today.minusDays(10),
            )
        )
    }

    /**
     * Keyed by note id only, so the flowchart node ids that reuse the same n-strings never collide
     * here.
     */
    val notesById: Map<String, MockAthleteNote>
        get() = notes.associateBy { it.id }

    // ── shop ───────────────────────────────────────────────────────────────

    // Prices are in cents.
    val products: List<MockProduct> = mutableStateListOf<MockProduct>().apply {
        // In every product, all sizes share one price, and minPriceCents is set by hand to that
        // value rather than computed from sizes. Changing a size price means updating
        // minPriceCents too. sz3 is the only size of this product with zero stock, and it still
        // has allowPreorder set.
        add(
            MockProduct(
                id = "p1",
                name = "Kestrel Gi A2",
                categoryName = "Gi",
                minPriceCents = 14900L,
                currency = "USD",
                description = "Pearl-weave 450 gsm with reinforced knee patches.",
                imageUrl = "https://images.unsplash.com/photo-1599058917212-d750089bc07e?w=600",
                variants = listOf(
                    MockProductVariant("v1", "White"),
                    MockProductVariant("v2", "Black"),
                ),
                sizes = listOf(
                    MockProductSize("sz1", "A1", 14900L, stockOnHand = 4, allowPreorder = true),
                    MockProductSize("sz2", "A2", 14900L, stockOnHand = 6, allowPreorder = true),
                    MockProductSize("sz3", "A3", 14900L, stockOnHand = 0, allowPreorder = true),
                ),
            )
        )
        // Two sizes with low stock, 2 and 1. Order o2 refers to this product by id and to its size
        // by the label "M".
        add(
            MockProduct(
                id = "p2",
                name = "Kestrel Rashguard",
                categoryName = "No-Gi",
                minPriceCents = 5900L,
                currency = "USD",
                description = "Long-sleeve compression rashguard.",
                imageUrl = "https://images.unsplash.com/photo-1554068865-24cecd4e34b8?w=600",
                variants = listOf(MockProductVariant("v3", "Black")),
                sizes = listOf(
                    MockProductSize("sz4", "M", 5900L, stockOnHand = 2, allowPreorder = true),
                    MockProductSize("sz5", "L", 5900L, stockOnHand = 1, allowPreorder = true),
                ),
            )
        )
        // Belts pass no variants argument, so they take the default. With imageUrl null, any image
        // display must handle a missing URL. Neither size allows preorder.
        add(
            MockProduct(
                id = "p3",
                name = "Belt — Blue Adult",
                categoryName = "Belts",
                minPriceCents = 2500L,
                currency = "USD",
                description = "Heavy weave cotton belt, A1 – A4.",
                imageUrl = null,
                sizes = listOf(
                    MockProductSize("sz6", "A1", 2500L, stockOnHand = 4, allowPreorder = false),
                    MockProductSize("sz7", "A2", 2500L, stockOnHand = 6, allowPreorder = false),
                ),
            )
        )
        // Size ids skip from sz7 to sz10. They only need to be unique, not contiguous.
        add(
            MockProduct(
                id = "p4",
                name = "Mouthguard",
                categoryName = "Accessories",
                minPriceCents = 1200L,
                currency = "USD",
                description = "Boil-and-bite single-jaw mouthguard.",
                imageUrl = null,
                sizes = listOf(
                    MockProductSize("sz10", "One size", 1200L, stockOnHand = 2, allowPreorder = true),
                ),
            )
        )
        // The single size has zero stock with preorder allowed. The "Out of stock" wording in the
        // description is plain text, not linked to stockOnHand, so a restock leaves it unchanged.
        add(
            MockProduct(
                id = "p5",
                name = "Kestrel Hoodie",
                categoryName = "Apparel",
                minPriceCents = 6500L,
                currency = "USD",
                description = "Heavyweight hoodie. Out of stock until restock.",
                imageUrl = "https://images.unsplash.com/photo-1556821840-3a63f95609a7?w=600",
                sizes = listOf(
                    MockProductSize("sz11", "M", 6500L, stockOnHand = 0, allowPreorder = true),
                ),
            )
        )
        // This is the only product with a large stock, 24 units, and preorder off.
        add(
            MockProduct(
                id = "p6",
                name = "Grip-tape pack",
                categoryName = "Accessories",
                minPriceCents = 800L,
                currency = "USD",
                description = "5-pack of finger grip tape rolls.",
                imageUrl = null,
                sizes = listOf(
                    MockProductSize("sz12", "One size", 800L, stockOnHand = 24, allowPreorder = false),
                ),
            )
        )
    }

    /**
     * productId values on order items, such as "p1", match these keys, so an order line can be
     * traced back to its catalogue entry.
     */
    val productsById: Map<String, MockProduct>
        get() = products.associateBy { it.id }

    // ── orders ─────────────────────────────────────────────────────────────

    val orders: List<MockAthleteOrder> = mutableStateListOf<MockAthleteOrder>().apply {
        // Each order item carries its own copy of the product name, size label, unit price and
        // image. An edit to products therefore does not change past orders. This order totals
        // 14900 cents, or 149.00 USD.
        add(
            MockAthleteOrder(
                id = "o1",
                createdAt = today.minusDays(1),
                status = MockAthleteOrderStatus.ReadyForPickup,
                items = listOf(
                    MockAthleteOrderItem(
                        productId = "p1",
                        productName = "Kestrel Gi A2",
                        sizeLabel = "A2",
                        quantity = 1,
                        unitPriceCents = 14900L,
                        imageUrl = "https://images.unsplash.com/photo-1599058917212-d750089bc07e?w=200",
                    ),
                ),
            )
        )
        // Two lines: 5900 + 2 × 1200 = 8300 cents, or 83.00 USD, when each price is multiplied by
        // quantity.
        add(
            MockAthleteOrder(
                id = "o2",
                createdAt = today.minusDays(5),
                status = MockAthleteOrderStatus.Ordered,
                items = listOf(
                    MockAthleteOrderItem(
                        productId = "p2",
                        productName = "Kestrel Rashguard",
                        sizeLabel = "M",
                        quantity = 1,
                        unitPriceCents = 5900L,
                        imageUrl = "https://images.unsplash.com/photo-1554068865-24cecd4e34b8?w=200",
                    ),
                    MockAthleteOrderItem(
                        productId = "p4",
                        productName = "Mouthguard",
                        sizeLabel = "One size",
                        quantity = 2,
                        unitPriceCents = 1200L,
                        imageUrl = null,
                    ),
                ),
            )
        )
        // This order is a single line, 1 × 2500 = 2500 cents. The orders run newest first by
        // createdAt: −1, −5 and −20 days.
        add(
            MockAthleteOrder(
                id = "o3",
                createdAt = today.minusDays(20),
                status = MockAthleteOrderStatus.Satisfied,
                items = listOf(
                    MockAthleteOrderItem(
                        productId = "p3",
                        productName = "Belt — Blue Adult",
                        sizeLabel = "A2",
                        quantity = 1,
                        unitPriceCents = 2500L,
                        imageUrl = null,
                    ),
                ),
            )
        )
    }

    /**
     * Rebuilt on each read, like the other ById maps. A duplicate order id would keep only the
     * last order.
     */
    val ordersById: Map<String, MockAthleteOrder>
        get() = orders.associateBy { it.id }

    // ── weight ─────────────────────────────────────────────────────────────

    val weightHistory: MutableList<MockWeightEntry> = mutableStateListOf<MockWeightEntry>().apply {
        // Unlike notes and diet history, weight entries run oldest first. The first gap is 6 days
        // (−60 to −54), and every later gap is 7 days.
        add(MockWeightEntry(id = "w1", date = today.minusDays(60), weightKg = 80.4))
        add(MockWeightEntry(id = "w2", date = today.minusDays(54), weightKg = 80.0))
        add(MockWeightEntry(id = "w3", date = today.minusDays(47), weightKg = 79.6))
        add(MockWeightEntry(id = "w4", date = today.minusDays(40), weightKg = 79.2))
        add(MockWeightEntry(id = "w5", date = today.minusDays(33), weightKg = 78.8))
        add(MockWeightEntry(id = "w6", date = today.minusDays(26), weightKg = 78.4))
        add(MockWeightEntry(id = "w7", date = today.minusDays(19), weightKg = 77.9))
        add(MockWeightEntry(id = "w8", date = today.minusDays(12), weightKg = 77.5))
        add(MockWeightEntry(id = "w9", date = today.minusDays(5), weightKg = 77.1))
        // The latest entry is 76.8 kg, 3.6 kg below the first reading of 80.4. That leaves 0.8 kg
        // to the 76.0 kg target in weightGoal.
        add(MockWeightEntry(id = "w10", date = today, weightKg = 76.8))
    }

    /**
     * Target weight and due date match targetWeightKg and targetDate in the active diet (76.0 kg, today
     * + 45). Change them together to keep the two screens consistent.
     */
    private val weightGoalState = mutableStateOf<MockWeightGoal?>(
        MockWeightGoal(
            targetKg = 76.0,
            targetDate = today.plusDays(45),
            reason = MockWeightGoalReason.Competition,
            reasonValue = "European Open",
        )
    )

    /**
     * The goal is nullable, so assigning null clears it. The setter writes only weightGoalState,
     * and the diet's matching targets have to be set through activeDiet separately.
     */
    var weightGoal: MockWeightGoal?
        get() = weightGoalState.value
        set(value) { weightGoalState.value = value }

    // ── belt ───────────────────────────────────────────────────────────────

    val beltPromotions: MutableList<MockBeltPromotion> = mutableStateListOf<MockBeltPromotion>().apply {
        // Promotions run newest first by awardedOn (−60, −180, −300, −700 and −900 days), so the
        // first entry is the current rank: blue with 4 stripes.
        add(
            MockBeltPromotion(
                id = "b1",
                belt = MockBeltColor.Blue,
                stripes = 4,
                awardedOn = today.minusDays(60),
                source = MockBeltSource.Coach,
                notes = "Final stripe before purple.",
            )
        )
        add(
            MockBeltPromotion(
                id = "b2",
                belt = MockBeltColor.Blue,
                stripes = 3,
                awardedOn = today.minusDays(180),
                source = MockBeltSource.Coach,
            )
        )
        add(
            MockBeltPromotion(
                id = "b3",
                belt = MockBeltColor.Blue,
                stripes = 2,
                awardedOn = today.minusDays(300),
                source = MockBeltSource.Coach,
            )
        )
        // A stripes value of 0 marks the day a new belt colour was awarded. This entry is the
        // change from white, 200 days after b5.
        add(
            MockBeltPromotion(
                id = "b4",
                belt = MockBeltColor.Blue,
                stripes = 0,
                awardedOn = today.minusDays(700),
                source = MockBeltSource.Coach,
                notes = "Promoted to blue after 18 months.",
            )
        )
        add(
            MockBeltPromotion(
                id = "b5",
                belt = MockBeltColor.White,
                stripes = 4,
                awardedOn = today.minusDays(900),
                source = MockBeltSource.Coach,
            )
        )
    }

    // ── flowcharts ─────────────────────────────────────────────────────────

    val flowcharts: MutableList<MockFlowchart> = mutableStateListOf<MockFlowchart>().apply {
        // Each node records its parent in parentId, and edges repeat the same links. In fc1, every
        // edge from→to matches a child's parentId→id: 8 nodes and 7 edges, rooted at n1 with no
        // parent. When editing, keep both in step, since a reader may build the tree from either
        // one.
        add(
            MockFlowchart(
                id = "fc1",
                title = "Closed guard system",
                description = "Decision tree for the closed-guard offense.",
                createdAt = today.minusDays(20),
                nodes = listOf(
                    MockFlowchartNode(
                        id = "n1",
                        title = "Closed guard",
                        type = MockFlowchartNodeType.Position,
                    ),
                    MockFlowchartNode(
                        id = "n2",
                        title = "Posture broken",
                        type = MockFlowchartNodeType.Decision,
                        parentId = "n1",
                    ),
                    MockFlowchartNode(
                        id = "n3",
                        title = "Cross-collar choke",
                        type = MockFlowchartNodeType.Technique,
                        parentId = "n2",
                    ),
                    MockFlowchartNode(
                        id = "n4",
                        title = "Hip-bump sweep",
                        type = MockFlowchartNodeType.Technique,
                        parentId = "n2",
                    ),
                    MockFlowchartNode(
                        id = "n5",
                        title = "Posture up",
                        type = MockFlowchartNodeType.Decision,
                        parentId = "n1",
                    ),
                    MockFlowchartNode(
                        id = "n6",
                        title = "Open guard",
                        type = MockFlowchartNodeType.Position,
                        parentId = "n5",
                    ),
                    MockFlowchartNode(
                        id = "n7",
                        title = "Submission",
                        type = MockFlowchartNodeType.Outcome,
                        parentId = "n3",
                    ),
                    MockFlowchartNode(
                        id = "n8",
                        title = "Top position",
                        type = MockFlowchartNodeType.Outcome,
                        parentId = "n4",
                    ),
                ),
                edges = listOf(
                    MockFlowchartEdge("e1", "n1", "n2", label = "Broken"),
                    MockFlowchartEdge("e2", "n1", "n5", label = "Posture up"),
                    MockFlowchartEdge("e3", "n2", "n3", label = "Grip"),
                    MockFlowchartEdge("e4", "n2", "n4", label = "Trap arm"),
                    MockFlowchartEdge("e5", "n5", "n6", label = "Open"),
                    MockFlowchartEdge("e6", "n3", "n7"),
                    MockFlowchartEdge("e7", "n4", "n8"),
                ),
            )
        )
        // These nodes use positional arguments in the order id, title, type and parentId, so this
        // depends on the MockFlowchartNode parameter order. The chart is a straight chain h1→h5 of
        // 5 nodes and 4 edges, and only he3 has a label.
        add(
            MockFlowchart(
                id = "fc2",
                title = "Half guard offense",
                description = "Knee-shield to top decision tree.",
                createdAt = today.minusDays(8),
                nodes = listOf(
                    MockFlowchartNode("h1", "Half guard", MockFlowchartNodeType.Position),
                    MockFlowchartNode("h2", "Knee shield", MockFlowchartNodeType.Technique, "h1"),
                    MockFlowchartNode("h3", "Underhook", MockFlowchartNodeType.Decision, "h2"),
                    MockFlowchartNode("h4", "Hip bump sweep", MockFlowchartNodeType.Technique, "h3"),
                    MockFlowchartNode("h5", "Top mount", MockFlowchartNodeType.Outcome, "h4"),
                ),
                edges = listOf(
                    MockFlowchartEdge("he1", "h1", "h2"),
                    MockFlowchartEdge("he2", "h2", "h3"),
                    MockFlowchartEdge("he3", "h3", "h4", label = "Reverse"),
                    MockFlowchartEdge("he4", "h4", "h5"),
                ),
            )
        )
    }

    /**
     * Keyed by chart id (fc1, fc2). Node and edge ids repeat across charts and across other
     * collections, so they are only unique within a single chart.
     */
    val flowchartsById: Map<String, MockFlowchart>
        get() = flowcharts.associateBy { it.id }
}
