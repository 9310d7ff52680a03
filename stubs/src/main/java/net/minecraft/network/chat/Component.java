// Stand-in for Minecraft's Component: plain text only.
package net.minecraft.network.chat;

/**
 * Identity equality here; vanilla compares content and style.
 */
public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component m_237113_(String text) {
        return new Component(text);
    }

    public static Component m_237119_() {
        return new Component("");
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
