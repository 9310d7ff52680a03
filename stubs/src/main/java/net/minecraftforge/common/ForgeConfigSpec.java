// Stand-in for Forge 47's net.minecraftforge.common.ForgeConfigSpec: a tree of typed values
// (with comments and ranges) backed by a night-config CommentedConfig once a file is loaded.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);

    private final Map<List<String>, ValueSpec> values;
    private final Map<List<String>, String> levelComments;
    private final Set<List<String>> levels;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Map<List<String>, ValueSpec> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
        this.levels = new HashSet<>();
        for (List<String> path : values.keySet()) {
            for (int i = 1; i < path.size(); i++) {
                levels.add(path.subList(0, i));
            }
        }
        for (List<String> path : levelComments.keySet()) {
            for (int i = 1; i <= path.size(); i++) {
                levels.add(path.subList(0, i));
            }
        }
    }

    /** Binds the spec to a loaded config (null unbinds). An incorrect config is corrected, and saved if it is a file. */
    public synchronized void acceptConfig(CommentedConfig data) {
        if (data != null && !isCorrect(data)) {
            String name = data instanceof FileConfig file ? file.getNioPath().toString() : "config";
            LOGGER.warn("Configuration file {} is not correct. Correcting", name);
            correct(data);
            if (data instanceof FileConfig file) {
                file.save();
            }
        }
        this.childConfig = data;
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    /** The config currently backing this spec, or null before loading. */
    public CommentedConfig getConfig() {
        return childConfig;
    }

    public void save() {
        if (childConfig == null) {
            throw new IllegalStateException("Cannot save config value without assigned Config object present");
        }
        if (childConfig instanceof FileConfig file) {
            file.save();
        }
    }

    /** The comment of the value or level at that path (a ranged value's comment ends with "Range: min ~ max"). */
    public String getLevelComment(List<String> path) {
        ValueSpec value = values.get(path);
        return value != null ? value.comment : levelComments.get(path);
    }

    public boolean isCorrect(CommentedConfig config) {
        return correct(config, true) == 0;
    }

    /** Fixes the config in place; answers how many corrections were made. */
    public int correct(CommentedConfig config) {
        return correct(config, false);
    }

    private int correct(CommentedConfig config, boolean dryRun) {
        int count = removeUnknown(config, new ArrayList<>(), dryRun);
        for (Map.Entry<List<String>, ValueSpec> entry : values.entrySet()) {
            List<String> path = entry.getKey();
            ValueSpec spec = entry.getValue();
            Object current = config.get(path);
            if (!spec.test(current)) {
                count++;
                if (dryRun) {
                    return count;
                }
                Object corrected = spec.correct(current);
                LOGGER.warn("Incorrect key {} was corrected from {} to {}", String.join(".", path), current, corrected);
                config.set(path, corrected);
            }
            if (!sameComment(config.getComment(path), spec.comment)) {
                count++;
                if (dryRun) {
                    return count;
                }
                setComment(config, path, spec.comment);
            }
        }
        for (Map.Entry<List<String>, String> entry : levelComments.entrySet()) {
            List<String> path = entry.getKey();
            if (config.get(path) instanceof Config && !sameComment(config.getComment(path), entry.getValue())) {
                count++;
                if (dryRun) {
                    return count;
                }
                setComment(config, path, entry.getValue());
            }
        }
        return count;
    }

    // Removes entries the spec does not know, and plain values standing where a section belongs.
    private int removeUnknown(UnmodifiableConfig config, List<String> parent, boolean dryRun) {
        int count = 0;
        for (String key : new ArrayList<>(config.valueMap().keySet())) {
            List<String> path = new ArrayList<>(parent);
            path.add(key);
            Object value = config.valueMap().get(key);
            if (values.containsKey(path)) {
                continue;
            }
            if (levels.contains(path) && value instanceof UnmodifiableConfig child) {
                count += removeUnknown(child, path, dryRun);
                if (dryRun && count > 0) {
                    return count;
                }
                continue;
            }
            count++;
            if (dryRun) {
                return count;
            }
            LOGGER.warn("Incorrect key {} was removed from the config", String.join(".", path));
            ((Config) config).remove(Collections.singletonList(key));
            if (config instanceof CommentedConfig commented) {
                commented.removeComment(Collections.singletonList(key));
            }
        }
        return count;
    }

    private static void setComment(CommentedConfig config, List<String> path, String comment) {
        if (comment == null) {
            config.removeComment(path);
        } else {
            config.setComment(path, comment);
        }
    }

    private static boolean sameComment(String a, String b) {
        if (a == null || b == null) {
            return a == b || (a == null ? b.isEmpty() : a.isEmpty());
        }
        return a.replace("\r\n", "\n").equals(b.replace("\r\n", "\n"));
    }

    private static final class ValueSpec {
        final String comment;
        final Object defaultValue;
        final Class<?> type;
        final Comparable<Object> min;
        final Comparable<Object> max;

        @SuppressWarnings("unchecked")
        ValueSpec(String comment, Object defaultValue, Class<?> type, Object min, Object max) {
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.type = type;
            this.min = (Comparable<Object>) min;
            this.max = (Comparable<Object>) max;
        }

        boolean test(Object value) {
            if (!type.isInstance(value)) {
                return false;
            }
            return min == null || (min.compareTo(value) <= 0 && max.compareTo(value) >= 0);
        }

        // As Forge's Range.correct: a wrong type becomes the default, an out-of-range value is clamped to the nearest bound.
        Object correct(Object value) {
            if (!type.isInstance(value) || min == null) {
                return defaultValue;
            }
            if (min.compareTo(value) > 0) {
                return min;
            }
            if (max.compareTo(value) < 0) {
                return max;
            }
            return value;
        }
    }

    public static class Builder {
        private final Map<List<String>, ValueSpec> values = new LinkedHashMap<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> created = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();

        public Builder comment(String... lines) {
            for (int i = 0; i < lines.length; i++) {
                Objects.requireNonNull(lines[i], "Comment string at " + i + " is null.");
            }
            comment.addAll(Arrays.asList(lines));
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (!comment.isEmpty()) {
                levelComments.put(List.copyOf(currentPath), takeComment());
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop 1 elements when we only had: " + currentPath);
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            List<String> full = add(path, defaultValue, Boolean.class, null, null, null);
            return register(new BooleanValue(full, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            List<String> full = add(path, defaultValue, Integer.class, min, max, range(min, max, Integer.MIN_VALUE, Integer.MAX_VALUE));
            return register(new IntValue(full, defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            List<String> full = add(path, defaultValue, Double.class, min, max, range(min, max, -Double.MAX_VALUE, Double.MAX_VALUE));
            return register(new DoubleValue(full, defaultValue));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(values), new LinkedHashMap<>(levelComments));
            created.forEach(value -> value.spec = spec);
            return spec;
        }

        // Forge's Range.toString().
        private static String range(Object min, Object max, Object lowest, Object highest) {
            if (max.equals(highest)) {
                return "> " + min;
            }
            if (min.equals(lowest)) {
                return "< " + max;
            }
            return "Range: " + min + " ~ " + max;
        }

        @SuppressWarnings("unchecked")
        private List<String> add(String path, Object defaultValue, Class<?> type, Object min, Object max, String rangeLine) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            full = List.copyOf(full);
            if (values.containsKey(full)) {
                throw new IllegalArgumentException("Duplicate config key " + String.join(".", full));
            }
            if (min != null && (((Comparable<Object>) min).compareTo(max) > 0)) {
                throw new IllegalArgumentException("Range min must be less then max.");
            }
            if (rangeLine != null) {
                comment.add(rangeLine);
            }
            values.put(full, new ValueSpec(takeComment(), defaultValue, type, min, max));
            return full;
        }

        private <V extends ConfigValue<?>> V register(V value) {
            created.add(value);
            return value;
        }

        private String takeComment() {
            String joined = comment.isEmpty() ? null : String.join("\n", comment);
            comment.clear();
            return joined;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return new ArrayList<>(path);
        }

        public T get() {
            CommentedConfig config = loadedConfig("get");
            return getRaw(config, path, defaultValue);
        }

        protected T getRaw(Config config, List<String> path, T defaultValue) {
            return config.getOrElse(path, defaultValue);
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            loadedConfig("set").set(path, value);
        }

        public void save() {
            loadedConfig("save");
            spec.save();
        }

        private CommentedConfig loadedConfig(String action) {
            if (spec == null) {
                throw new IllegalStateException("Cannot " + action + " config value before spec is built");
            }
            CommentedConfig config = spec.childConfig;
            if (config == null) {
                throw new IllegalStateException("Cannot " + action + " config value before config is loaded");
            }
            return config;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue) {
            super(path, defaultValue);
        }

        @Override
        protected Integer getRaw(Config config, List<String> path, Integer defaultValue) {
            Object value = config.get(path);
            return value instanceof Number number ? number.intValue() : defaultValue;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue) {
            super(path, defaultValue);
        }

        @Override
        protected Double getRaw(Config config, List<String> path, Double defaultValue) {
            Object value = config.get(path);
            return value instanceof Number number ? number.doubleValue() : defaultValue;
        }
    }
}
