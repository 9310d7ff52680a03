/*
 * Builds an in-game settings screen from the static config values that reflection finds on the
 * server and client config classes. Values are grouped into sidebar categories by the first
 * segment of their config path. Edits go into a draft map, which starts with the current values;
 * config values are set and saved only when SAVE is pressed, and CANCEL leaves without writing
 * anything. Most interactions first commit the typed text into drafts, then change state, then
 * rebuild every widget from the drafts, so no widget keeps state across a rebuild. Numeric bounds
 * and step sizes come from the "Range:" text in each value's spec comment.
 */
package com.obvilin.parry.client;

import com.obvilin.parry.config.ParryClientConfig;
import com.obvilin.parry.config.ParryServerConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;

public final class ParryConfigScreen extends Screen {
    /**
     * The row and category heights here, together with the screen height, set how many rows and
     * category buttons fit on screen.
     */
    private static final int MARGIN = 12, HEADER = 52, FOOTER = 38, SIDEBAR = 164, CATEGORY_HEIGHT = 24, ROW_HEIGHT = 28;
    /**
     * These are ARGB colours; ACTIVE marks the SAVE button, the selected category and toggles that
     * are ON.
     */
    private static final int RAISED = 0xEE1B2429, ACTIVE = 0xFF934337, TEXT = 0xFFE2E8E9, MUTED = 0xFF97A8AD;
    /**
     * Captures the two tokens around "~" that follow "Range:", so "Range: 0.0 ~ 1.5" yields 0.0
     * and 1.5.
     */
    private static final Pattern RANGE = Pattern.compile("Range:\\s*([^\\s]+)\\s*~\\s*([^\\s]+)");
    /**
     * Categories with these keys come first, in this order; any other keys follow in the order
     * they were found.
     */
    private static final List<String> ORDER = List.of("guard", "parry", "riposte", "integration", "feedback");
    /**
     * Keys not listed here get a title built by title() instead.
     */
    private static final Map<String, String> TITLES = Map.of(
            "guard", "Weapon Guard",
            "parry", "Parry",
            "riposte", "Riposte",
            "integration", "Compatibility",
            "feedback", "Feedback"
    );
    /**
     * Sources are scanned in this order, so server values are listed before client values within a
     * category.
     */
    private static final List<Source> SOURCES = List.of(
            new Source(ParryServerConfig.class, ParryServerConfig.SPEC),
            new Source(ParryClientConfig.class, ParryClientConfig.SPEC)
    );

    private final Screen parent;
    /**
     * This field initializer runs before the constructor body, so the categories are already
     * collected when drafts are seeded.
     */
    private final List<Category> categories = collect();
    /**
     * Holds a draft for every entry in every category, not only the visible ones, so edits survive
     * switching categories. Insertion order sets the order in which save() writes them.
     */
    private final Map<Entry, Object> drafts = new LinkedHashMap<>();
    /**
     * Holds only the edit boxes on screen right now; rebuild clears it, so commit() reads only the
     * visible rows.
     */
    private final Map<Entry, EditBox> fields = new HashMap<>();
    private int selected;
    private int categoryScroll;
    private int entryScroll;

    private ParryConfigScreen(Screen parent) {
        super(Component.m_237113_("Parry and Riposte"));
        this.parent = parent;
        // Seeding every entry with its current value means that entries the user never touched are
        // saved back unchanged.
        categories.forEach(category -> category.entries()
                .forEach(entry -> drafts.put(entry, entry.value().get())));
    }

    public static void register() {
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(ParryConfigScreen::new)
        );
    }

    @Override
    protected void m_7856_() {
        // Committing first keeps text that was typed before the layout is rebuilt.
        commit();
        rebuild();
    }

    private void rebuild() {
        m_169413_();
        fields.clear();
        int bottom = f_96544_ - FOOTER + 8;
        m_142416_(button(MARGIN, bottom, 72, "SAVE", b -> save(), ACTIVE));
        m_142416_(button(MARGIN + 78, bottom, 72, "RESET", b -> reset(), RAISED));
        m_142416_(button(f_96543_ - MARGIN - 72, bottom, 72, "CANCEL", b -> m_7379_(), RAISED));

        int categorySlots = categorySlots();
        // Clamps scrolling so the last page is full: with 7 categories and 5 slots, the scroll
        // stays between 0 and 2.
        categoryScroll = Mth.m_14045_(categoryScroll, 0, Math.max(0, categories.size() - categorySlots));
        int end = Math.min(categories.size(), categoryScroll + categorySlots);
        for (int i = categoryScroll; i < end; i++) {
            // The lambda below needs an effectively final copy of the loop index.
            int index = i;
            Category category = categories.get(i);
            m_142416_(button(MARGIN + 6, HEADER + 8 + ((i - categoryScroll) * CATEGORY_HEIGHT),
                    SIDEBAR - 12, category.title(), b -> select(index),
                    i == selected ? ACTIVE : RAISED));
        }

        List<Entry> entries = entries();
        int rowSlots = entrySlots();
        entryScroll = Mth.m_14045_(entryScroll, 0, Math.max(0, entries.size() - rowSlots));
        int right = f_96543_ - MARGIN;
        end = Math.min(entries.size(), entryScroll + rowSlots);
        for (int i = entryScroll; i < end; i++) {
            Entry entry = entries.get(i);
            int y = HEADER + 8 + ((i - entryScroll) * ROW_HEIGHT);
            // Boolean values get a single ON/OFF toggle; every other value gets a text box with -
            // and + buttons.
            if (entry.value() instanceof ForgeConfigSpec.BooleanValue) {
                // A missing or non-Boolean draft counts as OFF.
                boolean enabled = Boolean.TRUE.equals(drafts.get(entry));
                m_142416_(button(right - 70, y + 3, 58, enabled ? "ON" : "OFF",
                        b -> toggle(entry), enabled ? ACTIVE : RAISED));
                continue;
            }

            // The minus button sits 22 pixels left of the box and the plus button 86 pixels right
            // of its left edge, just past the 82-pixel box.
            int fieldX = right - 118;
            m_142416_(button(fieldX - 22, y + 3, 18, "-", b -> adjust(entry, -1), RAISED));
            EditBox field = new EditBox(f_96547_, fieldX, y + 3, 82, 20, Component.m_237119_());
            field.m_94144_(format(drafts.get(entry)));
            field.m_94199_(24);
            field.m_94202_(TEXT);
            field.m_94205_(MUTED);
            // The box is registered so commit() can parse its text back into the draft.
            fields.put(entry, field);
            m_142416_(field);
            m_142416_(button(fieldX + 86, y + 3, 18, "+", b -> adjust(entry, 1), RAISED));
        }
    }

    private Button button(int x, int y, int width, String text, Button.OnPress action, int color) {
        return new PanelButton(x, y, width, 20, Component.m_237113_(text), action, color);
    }

    private void select(int index) {
        commit();
        selected = index;
        entryScroll = 0;
        rebuild();
    }

    private void toggle(Entry entry) {
        commit();
        drafts.put(entry, !Boolean.TRUE.equals(drafts.get(entry)));
        rebuild();
    }

    private void adjust(Entry entry, int direction) {
        commit();
        // IntValue entries step by 1; any other non-boolean entry is treated as a double and steps
        // by step(bounds). Both read the draft as a Number.
        Bounds bounds = bounds(entry).orElse(null);
        if (entry.value() instanceof ForgeConfigSpec.IntValue) {
            int value = ((Number) drafts.get(entry)).intValue() + direction;
            if (bounds != null) {
                // Integer bounds round inward: "Range: 0.5 ~ 3.5" clamps to 1..3.
                value = Mth.m_14045_(value, (int) Math.ceil(bounds.min()), (int) Math.floor(bounds.max()));
            }
            drafts.put(entry, value);
        } else {
            double value = ((Number) drafts.get(entry)).doubleValue() + (direction * step(bounds));
            if (bounds != null) {
                value = Mth.m_14008_(value, bounds.min(), bounds.max());
            }
            drafts.put(entry, value);
        }
        rebuild();
    }

    private void reset() {
        commit();
        // Resets only the selected category's drafts to their defaults; nothing is stored until
        // save().
        entries().forEach(entry -> drafts.put(entry, entry.value().getDefault()));
        rebuild();
    }

    /**
     * Out-of-range input is clamped rather than rejected, so "120" with "Range: 0 ~ 100" becomes
     * 100. Text that does not parse makes the box show the previous draft again.
     */
    private void commit() {
        fields.forEach((entry, field) -> {
            try {
                Bounds bounds = bounds(entry).orElse(null);
                if (entry.value() instanceof ForgeConfigSpec.IntValue) {
                    int value = Integer.parseInt(field.m_94155_().trim());
                    if (bounds != null) {
                        value = Mth.m_14045_(value, (int) Math.ceil(bounds.min()), (int) Math.floor(bounds.max()));
                    }
                    drafts.put(entry, value);
                } else {
                    double value = Double.parseDouble(field.m_94155_().trim());
                    // Double.parseDouble accepts "NaN" and "Infinity", so these are rejected here
                    // by hand.
                    if (!Double.isFinite(value)) {
                        throw new NumberFormatException();
                    }
                    if (bounds != null) {
                        value = Mth.m_14008_(value, bounds.min(), bounds.max());
                    }
                    drafts.put(entry, value);
                }
            } catch (NumberFormatException ignored) {
                field.m_94144_(format(drafts.get(entry)));
            }
        });
    }

    private void save() {
        commit();
        // Writes the drafts of every category, not only the one on screen.
        drafts.forEach((entry, value) -> set(entry.value(), value));
        // distinct() keeps a spec from being saved twice, and the filter skips any spec that is
        // not loaded.
        SOURCES.stream().map(Source::spec).distinct()
                .filter(ForgeConfigSpec::isLoaded).forEach(ForgeConfigSpec::save);
        m_7379_();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void set(ForgeConfigSpec.ConfigValue value, Object draft) {
        value.set(draft);
    }

    @Override
    public void m_7379_() {
        // Returns to the parent screen without committing or saving drafts.
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter applies the typed values.
        if (keyCode == 257 || keyCode == 335) {
            commit();
            rebuild();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        // A positive wheel delta scrolls toward the top; entries move two rows per notch and
        // categories move one.
        int direction = delta > 0 ? -1 : 1;
        commit();
        // The sidebar's right edge decides which list scrolls.
        if (x < MARGIN + SIDEBAR) {
            categoryScroll = Mth.m_14045_(categoryScroll + direction, 0,
                    Math.max(0, categories.size() - categorySlots()));
        } else {
            entryScroll = Mth.m_14045_(entryScroll + (direction * 2), 0,
                    Math.max(0, entries().size() - entrySlots()));
        }
        rebuild();
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Only text is drawn here; the super call at the end draws the widgets on top.
        int panelLeft = MARGIN + SIDEBAR + 10;
        int panelRight = f_96543_ - MARGIN;
        graphics.m_280137_(f_96547_, "Parry and Riposte Configuration", f_96543_ / 2, 16, 0xFFFFFF);
        graphics.m_280056_(f_96547_, "Categories", MARGIN + 6, HEADER - 10, 0xFFFFFF, true);
        graphics.m_280056_(f_96547_, selectedTitle(), panelLeft + 4, HEADER - 10, 0xFFFFFF, true);
        List<Entry> entries = entries();
        int end = Math.min(entries.size(), entryScroll + entrySlots());
        for (int i = entryScroll; i < end; i++) {
            int y = HEADER + 8 + ((i - entryScroll) * ROW_HEIGHT);
            // The label width leaves 170 pixels for the controls at the right of the row.
            graphics.m_280056_(f_96547_, trim(entries.get(i).label(), panelRight - panelLeft - 170),
                    panelLeft + 4, y + 9, 0xFFFFFF, true);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private int categorySlots() {
        // At least one slot is kept so that short screens never give zero or negative counts.
        return Math.max(1, (f_96544_ - HEADER - FOOTER - MARGIN) / CATEGORY_HEIGHT);
    }

    private int entrySlots() {
        return Math.max(1, (f_96544_ - HEADER - FOOTER - 14) / ROW_HEIGHT);
    }

    private List<Entry> entries() {
        // This assumes that selected is a valid index whenever the list is non-empty.
        return categories.isEmpty() ? List.of() : categories.get(selected).entries();
    }

    private String selectedTitle() {
        return categories.isEmpty() ? "CONFIGURATION" : categories.get(selected).title().toUpperCase(Locale.ROOT);
    }

    /**
     * Removes one character at a time until the text plus "..." fits, and returns just "..." if no
     * prefix fits.
     */
    private String trim(String text, int width) {
        if (f_96547_.m_92895_(text) <= width) {
            return text;
        }
        int end = text.length();
        while (end > 0 && f_96547_.m_92895_(text.substring(0, end) + "...") > width) {
            end--;
        }
        return end == 0 ? "..." : text.substring(0, end) + "...";
    }

    /**
     * Only static fields whose declared type is a ConfigValue and whose value is non-null are
     * used; fields that cannot be accessed are skipped. The first path segment picks the category
     * and the last segment gives the label.
     */
    private static List<Category> collect() {
        Map<String, List<Entry>> grouped = new LinkedHashMap<>();
        for (Source source : SOURCES) {
            for (Field field : source.type().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || !ForgeConfigSpec.ConfigValue.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    // The pattern match also filters out null field values.
                    if (!(field.get(null) instanceof ForgeConfigSpec.ConfigValue<?> value)) {
                        continue;
                    }
                    List<String> path = value.getPath();
                    if (!path.isEmpty()) {
                        grouped.computeIfAbsent(path.get(0), key -> new ArrayList<>())
                                .add(new Entry(value, source.spec(), label(path.get(path.size() - 1))));
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        List<Category> result = new ArrayList<>();
        // Removing each key means the second pass sees only keys that are not in ORDER.
        ORDER.forEach(key -> add(result, key, grouped.remove(key)));
        grouped.forEach((key, entries) -> add(result, key, entries));
        return result;
    }

    private static void add(List<Category> categories, String key, List<Entry> entries) {
        // Null or empty groups produce no category.
        if (entries != null && !entries.isEmpty()) {
            categories.add(new Category(TITLES.getOrDefault(key, title(key)), entries));
        }
    }

    private static Optional<Bounds> bounds(Entry entry) {
        // Finds the value's spec by path in its spec tree and reads the comment attached to it.
        String comments = entry.spec().getSpec().<ForgeConfigSpec.ValueSpec>get(entry.value().getPath()).getComment();
        if (comments == null) {
            return Optional.empty();
        }
        Matcher matcher = RANGE.matcher(comments);
        try {
            return matcher.find() ? Optional.of(new Bounds(
                    Double.parseDouble(matcher.group(1)),
                    Double.parseDouble(matcher.group(2))
            )) : Optional.empty();
        } catch (NumberFormatException ignored) {
            // A range token that is not a number means no bounds, just as when there is no range
            // text.
            return Optional.empty();
        }
    }

    private static double step(Bounds bounds) {
        if (bounds == null) {
            return 0.1;
        }
        double span = bounds.max() - bounds.min();
        // For example, a span of 1 gives a step of 0.01, a span of 5 gives 0.1, and a span of 20
        // gives 1.0.
        return span <= 1.0 ? 0.01 : span <= 10.0 ? 0.1 : 1.0;
    }

    private static String format(Object value) {
        if (value instanceof Double number) {
            // Strips trailing zeros and then a bare point: 1.5 becomes "1.5000" and then "1.5",
            // and 2.0 becomes "2." and then "2". Non-double values are printed as they are.
            return String.format(Locale.ROOT, "%.4f", number).replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return String.valueOf(value);
    }

    private static String label(String key) {
        return title(key).replace("Iab", "IAB");
    }

    /**
     * Turns underscores into spaces and capitalizes each word's first letter, so "parry_window"
     * becomes "Parry Window".
     */
    private static String title(String raw) {
        StringBuilder out = new StringBuilder();
        for (String word : raw.replace('_', ' ').split("\\s+")) {
            // Splitting a string that has a leading separator gives an empty first word, which is
            // skipped here.
            if (word.isBlank()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }

    private record Source(Class<?> type, ForgeConfigSpec spec) {
    }

    private record Category(String title, List<Entry> entries) {
    }

    private record Entry(ForgeConfigSpec.ConfigValue<?> value, ForgeConfigSpec spec, String label) {
    }

    private record Bounds(double min, double max) {
    }

    /**
     * Draws a flat fill in its own colour instead of the default button look, with the label in
     * white.
     */
    private static final class PanelButton extends Button {
        private final int color;

        private PanelButton(int x, int y, int width, int height, Component text, OnPress action, int color) {
            super(x, y, width, height, text, action, f_252438_);
            this.color = color;
        }

        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, color);
            m_280139_(graphics, Minecraft.m_91087_().f_91062_, 0xFFFFFF);
        }
    }
}
