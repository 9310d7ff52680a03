// Stand-in for Forge's ForgeConfigSpec: typed values with comments and ranges, backed by a night-config file once
// the loader has loaded it (missing or wrongly typed values get their default, out-of-range ones the nearest bound).
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final Map<List<String>, ValueSpec> values;
    private final Config spec = Config.inMemory();
    private CommentedFileConfig config;

    private ForgeConfigSpec(Map<List<String>, ValueSpec> values) {
        this.values = values;
        values.forEach(spec::set);
    }

    /** For the loader: binds the loaded file, corrects it and writes it back with its comments. */
    public void setConfig(CommentedFileConfig config) {
        // Always saves the file here; Forge saves only after correcting it, and also accepts null
        // to unload.
        this.config = config;
        values.forEach((path, spec) -> {
            Object current = config.get(path);
            // Keys not in the spec stay in the file here, while Forge removes them.
            if (!spec.accepts(current)) config.set(path, spec.correct(current));
            if (spec.comment() != null) config.setComment(path, spec.comment());
        });
        config.save();
    }

    public boolean isLoaded() {
        return config != null;
    }

    public void save() {
        config.save();
    }

    /** The value specs by path; a ranged value's comment ends with "Range: min ~ max". */
    public UnmodifiableConfig getSpec() {
        return spec;
    }

    public record ValueSpec(String comment, Object defaultValue, Number min, Number max) {
        public String getComment() {
            return comment;
        }

        boolean accepts(Object value) {
            // Only a Boolean passes here; Forge also accepts the strings true and false.
            if (defaultValue instanceof Boolean) return value instanceof Boolean;
            return value instanceof Number number && number.doubleValue() >= min.doubleValue()
                    && number.doubleValue() <= max.doubleValue();
        }

        Object correct(Object value) {
            if (!(value instanceof Number number) || defaultValue instanceof Boolean) return defaultValue;
            return number.doubleValue() < min.doubleValue() ? min : max;
        }
    }

    public static class Builder {
        private final Map<List<String>, ValueSpec> values = new LinkedHashMap<>();
        private final List<ConfigValue<?>> created = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();

        public Builder comment(String... lines) {
            comment.addAll(Arrays.asList(lines));
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue), null, null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue), min, max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue), min, max);
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(values));
            created.forEach(value -> value.spec = spec);
            return spec;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value, Number min, Number max) {
            // Always writes min ~ max; Forge writes a one-sided bound when the other is the type's
            // extreme.
            if (min != null) comment.add("Range: " + min + " ~ " + max);
            values.put(value.getPath(), new ValueSpec(comment.isEmpty() ? null : String.join("\n", comment),
                    value.getDefault(), min, max));
            comment.clear();
            created.add(value);
            return value;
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
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return convert(spec.config.get(path));
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            spec.config.set(path, value);
        }

        public void save() {
            spec.save();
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
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
