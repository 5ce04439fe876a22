// Stand-in for the host (Minecraft 1.21.1): gzip NBT files, read and written by adventure-nbt.
package net.minecraft.nbt;

import java.io.IOException;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;

public class NbtIo {
    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        return new CompoundTag(BinaryTagIO.reader(accounter.quota).read(file, BinaryTagIO.Compression.GZIP));
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        BinaryTagIO.writer().write(tag.tag, file, BinaryTagIO.Compression.GZIP);
    }
}
