package fr.zennerel.modresources.network;

import fr.zennerel.modresources.config.EntropyConfig;

import org.jetbrains.annotations.Nullable;

/**
 * Every player-facing knob on a network device, persisted to NBT, together with the client mirror
 * and the server-side transfer bookkeeping.
 */
public final class DeviceSettings {

    /** Seconds of transfer history kept. */
    public static final int HISTORY = 60;

    /** The network this device belongs to, or {@code -1}. */
    public int networkId = -1;
    /** A custom name. Empty means "use the block's own name". */
    public String customName = "";
    /** Where this device stands in line. */
    public int priority;
    /** Cap on what this device takes per tick. {@code -1} defers to the configured default. */
    public int limit = -1;
    /** Whether this device is served ahead of every peer. */
    public boolean surge;
    /** Whether this device ignores its limit. */
    public boolean bypassLimit;
    /** Whether the device holds a forced chunk ticket, so it keeps running with its chunk otherwise unloaded. */
    public boolean chunkLoading;
    /** Whether {@link #chunkLoading} is currently reflected in the level's tickets. */
    public boolean ticketHeld;

    // ---- Client mirror, written by {@code writeClient} and read back by {@code readClient}. ----

    /** The network's display colour, {@code 0xRRGGBB}, {@code -1} when unaffiliated. */
    public int clientRgb = -1;
    /** Which network this device belongs to, by name — the id is meaningless on the client. Empty when none. */
    public String clientNetwork = "";
    /** The last second's average transfer per tick. */
    public int clientTransfer;
    /** Whether the device is online, as the server sees it. */
    public boolean clientOnline;

    // ---- Server-side only. Never written or read by the mirror. ----

    /** The transfer value last reported by {@link #transferChanged}. */
    private int syncedTransfer = Integer.MIN_VALUE;
    /** Moved so far this tick. */
    private int transferredThisTick;
    /** What the last completed tick moved. */
    private int lastTransfer;
    /** Summed then averaged once a second, so the readout does not flicker with every logistics cycle. */
    private long secondSum;
    private int secondTicks;
    /** One sample per second. */
    private final int[] history = new int[HISTORY];
    private int historyIndex;

    /** The ceiling on one tick; unlimited when bypassing the limit. */
    public int effectiveLimit() {
        // With bypass on, remaining() is MAX_VALUE minus what has already moved.
        if (bypassLimit) return Integer.MAX_VALUE;
        return limit < 0 ? EntropyConfig.networkDefaultLimit() : limit;
    }

    public int effectivePriority() {
        // Every surge device ranks at MAX_VALUE, so surge devices tie with each other.
        return surge ? Integer.MAX_VALUE : priority;
    }

    /** How much more this device may take before its configured cap for the tick is reached. */
    public int remaining() {
        // For example, a limit of 1000 with 1200 already moved gives 0, not -200.
        return Math.max(0, effectiveLimit() - transferredThisTick);
    }

    public void addTransferred(int amount) {
        transferredThisTick += amount;
    }

    public int lastTransfer() {
        return lastTransfer;
    }

    /** Folds the finished tick into the readout. Returns {@code true} when this completes a second. */
    public boolean endTick() {
        lastTransfer = transferredThisTick;
        transferredThisTick = 0;
        secondSum += lastTransfer;
        // 20 ticks make one second. A sample is the per-tick average: 20 ticks summing 4000 store
        // 200.
        if (++secondTicks < 20) return false;
        history[historyIndex] = (int) (secondSum / secondTicks);
        // historyIndex always points at the next slot to write, which is the oldest sample.
        historyIndex = (historyIndex + 1) % HISTORY;
        secondSum = 0;
        secondTicks = 0;
        return true;
    }

    /** The recorded seconds, oldest first. */
    public int[] history() {
        var ordered = new int[HISTORY];
        // Starting at historyIndex yields oldest first. Before 60 seconds have passed, the leading
        // entries are 0.
        for (int i = 0; i < HISTORY; i++) ordered[i] = history[(historyIndex + i) % HISTORY];
        return ordered;
    }

    /** Whether there is anything worth sending: the caller pushes to the client only on a change. */
    public boolean transferChanged() {
        // The slot just before historyIndex is the newest. Adding HISTORY keeps the index
        // non-negative when historyIndex is 0.
        var latest = history[(historyIndex + HISTORY - 1) % HISTORY];
        // syncedTransfer starts at Integer.MIN_VALUE, so the first call returns true.
        if (latest == syncedTransfer) return false;
        syncedTransfer = latest;
        return true;
    }

    /** Writes the mirror a block entity sends its client, given the network it resolved to. */
    public void writeClient(net.minecraft.nbt.CompoundTag tag, @Nullable NetworkInfo info, boolean online) {
        tag.putInt("Rgb", info == null ? -1 : info.rgb());
        tag.putString("Net", info == null ? "" : info.name());
        tag.putString("CustomName", customName);
        // The last completed second's average, matching what transferChanged compares.
        tag.putInt("Transfer", history[(historyIndex + HISTORY - 1) % HISTORY]);
        tag.putBoolean("Online", online);
    }

    /** Reads the mirror back on the client. Returns whether anything that repaints the block changed. */
    public boolean readClient(net.minecraft.nbt.CompoundTag tag) {
        // A missing Rgb means unaffiliated, the same -1 writeClient sends for no network.
        var rgb = tag.contains("Rgb") ? tag.getInt("Rgb") : -1;
        // Only colour and online state force a repaint. Name and transfer changes do not.
        var repaint = rgb != clientRgb || tag.getBoolean("Online") != clientOnline;
        clientRgb = rgb;
        clientNetwork = tag.getString("Net");
        customName = tag.getString("CustomName");
        clientTransfer = tag.getInt("Transfer");
        clientOnline = tag.getBoolean("Online");
        return repaint;
    }

    public void save(net.minecraft.nbt.CompoundTag tag) {
        // Only the player-facing knobs persist. The mirror, ticketHeld and transfer bookkeeping
        // are not saved.
        tag.putInt("Network", networkId);
        tag.putString("CustomName", customName);
        tag.putInt("Priority", priority);
        tag.putInt("Limit", limit);
        tag.putBoolean("Surge", surge);
        tag.putBoolean("Bypass", bypassLimit);
        tag.putBoolean("ChunkLoading", chunkLoading);
    }

    public void load(net.minecraft.nbt.CompoundTag tag) {
        // An absent Network or Limit falls back to -1, as the field defaults do. Other missing
        // keys read as 0, false or empty.
        networkId = tag.contains("Network") ? tag.getInt("Network") : -1;
        customName = tag.getString("CustomName");
        priority = tag.getInt("Priority");
        limit = tag.contains("Limit") ? tag.getInt("Limit") : -1;
        surge = tag.getBoolean("Surge");
        bypassLimit = tag.getBoolean("Bypass");
        chunkLoading = tag.getBoolean("ChunkLoading");
    }
}
