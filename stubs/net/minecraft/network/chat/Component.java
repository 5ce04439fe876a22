// Stand-in for the host (Minecraft 1.21.1): a text component; only the empty one is used.
package net.minecraft.network.chat;

public interface Component {
    static Component empty() {
        return new Component() {};
    }
}
