// Stand-in for Minecraft's ListTag: an ordered list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return tags.get(index);
    }

    // A tag of another type than the elements' is refused, as the game does.
    @Override
    public void add(int index, Tag tag) {
        // An EndTag is accepted into an empty list here, while the game's list refuses END tags
        // outright.
        if (!tags.isEmpty() && tag.getId() != getElementType()) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of type " + getElementType());
        tags.add(index, tag);
    }

    @Override
    public int size() {
        return tags.size();
    }

    // TAG_END while empty.
    public byte getElementType() {
        return tags.isEmpty() ? TAG_END : tags.getFirst().getId();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String getString(int index) {
        return index >= 0 && index < size() ? get(index).getAsString() : "";
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        tags.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(size());
        for (Tag tag : tags) tag.write(out);
    }

    @Override
    public String toString() {
        return tags.stream().map(String::valueOf).collect(Collectors.joining(",", "[", "]"));
    }
}
