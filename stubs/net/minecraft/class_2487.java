// Stand-in for the game's NBT compound: only what Synavyr calls.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Pattern;

public class class_2487 implements class_2520 {
    private static final Pattern BARE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private static final int MAX_DEPTH = 512;

    /**
     * A LinkedHashMap keeps keys in insertion order for method_10541, toString and the written
     * bytes, while the game's compound uses a HashMap, so its key order follows hashing.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2487() {}

    public long method_10537(String a0) { return entries.get(a0) instanceof Num n ? n.asLong() : 0L; }

    public Set<String> method_10541() { return entries.keySet(); }

    public void method_10544(String a0, long a1) { entries.put(a0, new Num((byte) 4, a1)); }

    public boolean method_10545(String a0) { return entries.containsKey(a0); }

    public void method_10548(String a0, float a1) { entries.put(a0, new Num((byte) 5, a1)); }

    public int method_10550(String a0) { return entries.get(a0) instanceof Num n ? n.asInt() : 0; }

    public class_2499 method_10554(String a0, int a1) {
        if (entries.get(a0) instanceof class_2499 list && (list.isEmpty() || list.heldType() == a1)) return list;
        return new class_2499();
    }

    public void method_10556(String a0, boolean a1) { method_10567(a0, (byte) (a1 ? 1 : 0)); }

    public String method_10558(String a0) {
        return entries.get(a0) instanceof class_2519 s ? s.method_10714() : "";
    }

    public class_2487 method_10562(String a0) {
        return entries.get(a0) instanceof class_2487 compound ? compound : new class_2487();
    }

    public class_2520 method_10566(String a0, class_2520 a1) {
        if (a1 == null) throw new IllegalArgumentException("Invalid null NBT value with key " + a0);
        return entries.put(a0, a1);
    }

    public void method_10567(String a0, byte a1) { entries.put(a0, new Num((byte) 1, a1)); }

    public void method_10569(String a0, int a1) { entries.put(a0, new Num((byte) 3, a1)); }

    public boolean method_10573(String a0, int a1) {
        class_2520 element = entries.get(a0);
        if (element == null) return false;
        byte type = element.getType();
        return type == a1 || (a1 == 99 && element instanceof Num);
    }

    public boolean method_10577(String a0) { return method_10571(a0) != 0; }

    public void method_10582(String a0, String a1) { entries.put(a0, class_2519.method_23256(a1)); }

    public UUID method_25926(String a0) {
        if (!(entries.get(a0) instanceof IntArray array) || array.values.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of type int array with 4 entries: " + a0);
        }
        int[] v = array.values;
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public void method_25927(String a0, UUID a1) {
        long most = a1.getMostSignificantBits();
        long least = a1.getLeastSignificantBits();
        entries.put(a0, new IntArray(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean method_25928(String a0) {
        return entries.get(a0) instanceof IntArray array && array.values.length == 4;
    }

    // Plumbing for other stand-in files (item stacks, entities): the game's get/getByte/getFloat/putDouble/getDouble/copy.
    public class_2520 method_10580(String key) { return entries.get(key); }

    public byte method_10571(String key) { return entries.get(key) instanceof Num n ? n.asByte() : 0; }

    public float method_10583(String key) { return entries.get(key) instanceof Num n ? n.value.floatValue() : 0.0F; }

    public void method_10549(String key, double value) { entries.put(key, new Num((byte) 6, value)); }

    public double method_10574(String key) { return entries.get(key) instanceof Num n ? n.value.doubleValue() : 0.0; }

    public class_2487 method_10553() { return (class_2487) copyOf(this); }

    @Override
    public byte getType() { return 10; }

    public void write(DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        writePayload(this, out);
    }

    public static class_2487 read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag, got type " + type);
        in.readUTF();
        return (class_2487) readPayload(type, in, 0);
    }

    static void writePayload(class_2520 element, DataOutput out) throws IOException {
        switch (element.getType()) {
            case 1 -> out.writeByte(((Num) element).value.byteValue());
            case 2 -> out.writeShort(((Num) element).value.shortValue());
            case 3 -> out.writeInt(((Num) element).value.intValue());
            case 4 -> out.writeLong(((Num) element).value.longValue());
            case 5 -> out.writeFloat(((Num) element).value.floatValue());
            case 6 -> out.writeDouble(((Num) element).value.doubleValue());
            case 8 -> out.writeUTF(element.method_10714());
            case 9 -> {
                class_2499 list = (class_2499) element;
                out.writeByte(list.heldType());
                out.writeInt(list.size());
                for (class_2520 item : list) writePayload(item, out);
            }
            case 10 -> {
                for (Map.Entry<String, class_2520> entry : ((class_2487) element).entries.entrySet()) {
                    out.writeByte(entry.getValue().getType());
                    out.writeUTF(entry.getKey());
                    writePayload(entry.getValue(), out);
                }
                out.writeByte(0);
            }
            case 11 -> {
                int[] values = ((IntArray) element).values;
                out.writeInt(values.length);
                for (int v : values) out.writeInt(v);
            }
            // Byte arrays (type 7) and long arrays (type 12) have no case here and end in this
            // IOException, though the game writes both.
            default -> throw new IOException("Cannot write NBT tag of type " + element.getType());
        }
    }

    static class_2520 readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        // Only types 1 to 6 and 8 to 11 are read; a byte array (7) or long array (12) in the input
        // gives "Unknown NBT tag type" here, while the game reads them.
        switch (type) {
            case 1: return new Num(type, in.readByte());
            case 2: return new Num(type, in.readShort());
            case 3: return new Num(type, in.readInt());
            case 4: return new Num(type, in.readLong());
            case 5: return new Num(type, in.readFloat());
            case 6: return new Num(type, in.readDouble());
            case 8: return class_2519.method_23256(in.readUTF());
            case 9: {
                byte held = in.readByte();
                int size = in.readInt();
                if (size < 0) throw new IOException("Negative NBT list size " + size);
                if (held == 0 && size > 0) throw new IOException("Missing type on NBT list");
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) list.add(readPayload(held, in, depth + 1));
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                byte entryType;
                while ((entryType = in.readByte()) != 0) {
                    String key = in.readUTF();
                    compound.entries.put(key, readPayload(entryType, in, depth + 1));
                }
                return compound;
            }
            case 11: {
                int length = in.readInt();
                if (length < 0) throw new IOException("Negative NBT int array length " + length);
                int[] values = new int[length];
                for (int i = 0; i < length; i++) values[i] = in.readInt();
                return new IntArray(values);
            }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }

    static class_2520 copyOf(class_2520 element) {
        if (element instanceof class_2487 compound) {
            class_2487 copy = new class_2487();
            compound.entries.forEach((key, value) -> copy.entries.put(key, copyOf(value)));
            return copy;
        }
        if (element instanceof class_2499 list) return list.copy();
        if (element instanceof IntArray array) return new IntArray(array.values.clone());
        return element; // strings and numbers are immutable
    }

    /**
     * Always wraps in double quotes and backslash-escapes inner ones, while the game switches to
     * single quotes when the first quote in the text is a double quote, so a key like a"b prints
     * differently.
     */
    static String quote(String value) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() { return entries.hashCode(); }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(",", "{", "}");
        entries.forEach((key, value) ->
                joiner.add((BARE_KEY.matcher(key).matches() ? key : quote(key)) + ":" + value));
        return joiner.toString();
    }

    // A number element (byte, short, int, long, float or double).
    static final class Num implements class_2520 {
        private final byte type;
        final Number value;

        Num(byte type, Number value) {
            this.type = type;
            this.value = value;
        }

        private boolean decimal() { return type == 5 || type == 6; }

        long asLong() { return decimal() ? (long) Math.floor(value.doubleValue()) : value.longValue(); }

        int asInt() { return decimal() ? (int) Math.floor(value.doubleValue()) : value.intValue(); }

        byte asByte() { return (byte) (asInt() & 0xFF); }

        @Override
        public byte getType() { return type; }

        @Override
        public String method_10714() { return String.valueOf(value); }

        @Override
        public boolean equals(Object o) {
            return o instanceof Num other && type == other.type && value.equals(other.value);
        }

        @Override
        public int hashCode() { return 31 * type + value.hashCode(); }

        @Override
        public String toString() {
            return switch (type) {
                case 1 -> value + "b";
                case 2 -> value + "s";
                case 4 -> value + "L";
                case 5 -> value + "f";
                case 6 -> value + "d";
                default -> String.valueOf(value);
            };
        }
    }

    // An int array element; UUIDs are kept as four ints, as the game does.
    static final class IntArray implements class_2520 {
        final int[] values;

        IntArray(int[] values) { this.values = values; }

        @Override
        public byte getType() { return 11; }

        @Override
        public boolean equals(Object o) {
            return o instanceof IntArray other && Arrays.equals(values, other.values);
        }

        @Override
        public int hashCode() { return Arrays.hashCode(values); }

        @Override
        public String toString() {
            StringJoiner joiner = new StringJoiner(",", "[I;", "]");
            for (int v : values) joiner.add(String.valueOf(v));
            return joiner.toString();
        }
    }
}
