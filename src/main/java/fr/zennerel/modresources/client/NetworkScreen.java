/*
 * Draws a container screen for viewing and managing energy networks, with one page per rail tab.
 * Each frame, renderBg rebuilds everything. It clears the click regions in hits, hides every edit
 * box, draws the header and rail, then renders the active page. Each page re-places the boxes it
 * needs and registers its clickable regions with actions and tooltips. mouseClicked, render and
 * mouseScrolled then read back the regions, boxes and list geometry recorded in that frame. All
 * network, device, stats and member data comes from static fields on ClientNetworks. Every change
 * the player makes is sent to the server as a NetworkPayloads.Action carrying an operation name
 * and a CompoundTag, and is never applied locally.
 */
package fr.zennerel.modresources.client;

import fr.zennerel.modresources.menu.NetworkMenu;
import fr.zennerel.modresources.network.ClientNetworks;
import fr.zennerel.modresources.network.DeviceKind;
import fr.zennerel.modresources.network.EntropyNetworks;
import fr.zennerel.modresources.network.NetworkInfo;
import fr.zennerel.modresources.network.NetworkPayloads;
import fr.zennerel.modresources.network.NetworkRole;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Holographic terminal GUI with multiple pages selected by a vertical icon rail.
 * The Tablet (no specific device) and BlockEntity modes share the same layout; the home
 * page simply shows an overview instead of device controls. The accent is the selected network
 * colour. All position tracking uses {@code mouseX/mouseY} captured at the start of
 * {@code renderBg} so button/hover lookups align with the actual drawn position.
 */
public final class NetworkScreen extends AbstractContainerScreen<NetworkMenu> {

    // ===== Layout =====
    // Content spans x in [CX, CR]; rail column at CX-26..CX-6; page regions end <= CB.
    private static final int W = 264, H = 206;
    /**
     * Top-left corner of the content area, relative to leftPos and topPos. Pages add these offsets
     * themselves because the drawing helpers only add leftPos and topPos.
     */
    private static final int CX = 32, CY = 25;
    /**
     * Right and bottom bounds of the content area. Layouts rely on them, e.g. the seventh rail
     * slot plus the create button end at CY + 7 * 22 + 20 = 199 = CB.
     */
    private static final int CR = 257, CB = 199;

    /**
     * Indices into scroll and TAB_KEYS and the values stored in tab. TAB_COUNT is both the array
     * size and the index of the extra create button drawn below the last rail tab.
     */
    private static final int TAB_HOME = 0, TAB_NETWORKS = 1, TAB_CONNECTIONS = 2,
            TAB_STATS = 3, TAB_MEMBERS = 4, TAB_SETTINGS = 5, TAB_WIRELESS = 6, TAB_COUNT = 7;
    /**
     * Suffixes of the translation keys gui.modresources.net.tab.<key> used as rail tooltips, in
     * the same order as the tab constants.
     */
    private static final String[] TAB_KEYS = {"home", "networks", "connections", "stats", "members",
            "settings", "wireless"};
    /**
     * Static, so the last chosen tab carries over to the next NetworkScreen opened in the same
     * client session. It is written on every rail click and in removed().
     */
    private static int lastTab = TAB_HOME;

    /** A clickable region, doubled as its tooltip source. */
    private record Hit(int x1, int y1, int x2, int y2, Runnable action, Component tooltip) {}

    /**
     * Regions registered during the current frame in drawing order. Lookups walk the list
     * backwards, so a region registered later, drawn on top, wins both clicks and tooltips.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Every edit box created in init(). renderBg hides them all each frame, and mouseClicked only
     * considers those a page made visible again.
     */
    private final List<EditBox> boxes = new ArrayList<>();
    /**
     * Index of the first visible row for each tab's list. setList and mouseScrolled clamp it to
     * 0..max(0, total - rows).
     */
    private final int[] scroll = new int[TAB_COUNT];

    /** Visible-row geometry of the list currently on screen (0 = no list). */
    private int listX1, listY1, listX2, listY2, listRows, listTotal;
    /**
     * Mouse position saved at the start of renderBg, so hovered() during page drawing tests the
     * same coordinates the frame was drawn with.
     */
    private int mouseX, mouseY;

    /**
     * Starts from the last tab used; the constructor may override it when no network is being
     * watched.
     */
    private int tab = lastTab;
    /**
     * When true the networks tab shows the create form instead of the list, and the rail
     * highlights the plus slot instead of the networks slot.
     */
    private boolean createOpen;
    /**
     * Colour and security pending in the create form; they only reach the server when the confirm
     * button sends the create action.
     */
    private int createRgb = NetworkInfo.PALETTE[0];
    private int createSecurity = NetworkInfo.PRIVATE;

    /** Selected external devices (keys) for batch actions on the connections page. */
    private final Set<String> selected = new HashSet<>();
    /** -1 = all kinds, otherwise a {@link DeviceKind} ordinal. */
    private int filter = -1;
    /** Stats graphs: 0 = flow, 1 = energy. */
    private int graphMode = 0;
    /** Security chosen on the settings page but not applied yet (-1 = follow network). */
    private int settingsSecurity = -1;
    /** Delete confirmation deadline (two-step, no dangerous one-click deletion). */
    private long deleteConfirmUntil;

    /**
     * All assigned in init(). Each one is visible only while the page that places it is drawn.
     */
    private EditBox nameBox, limitBox, passwordBox, createNameBox, createPasswordBox, memberBox,
            settingsNameBox, hexBox, settingsPasswordBox, batchPriorityBox, batchLimitBox;

    /**
     * Clears client-side network state and takes the watched id from the menu. With no watched
     * network (id <= 0), a tablet opening on home and any block opening are sent to the networks
     * page so the player can pick one first.
     */
    public NetworkScreen(NetworkMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = W;
        imageHeight = H;
        ClientNetworks.reset();
        ClientNetworks.watched = menu.watched;
        if (menu.fromTablet() && tab == TAB_HOME && menu.watched <= 0) tab = TAB_NETWORKS;
        if (!menu.fromTablet() && menu.watched <= 0) tab = TAB_NETWORKS;
    }

    /**
     * Creates a borderless edit box with a length limit and registers it both as a widget and in
     * boxes. It starts hidden with placeholder geometry; place() sets the real position each
     * frame.
     */
    private EditBox box(int max) {
        EditBox b = new EditBox(font, 0, 0, 60, 10, Component.empty());
        b.setBordered(false);
        b.setMaxLength(max);
        b.setTextColor(0xECE9F7);
        b.visible = false;
        boxes.add(b);
        addRenderableWidget(b);
        return b;
    }

    /**
     * init can run again, for example after a resize, so boxes is cleared before the boxes are
     * created anew. Otherwise stale boxes from the old widget set would remain in the list.
     */
    @Override
    protected void init() {
        super.init();
        boxes.clear();
        nameBox = box(32);
        limitBox = box(10);
        // Allows only up to ten digits or empty; empty later means "use the default limit".
        limitBox.setFilter(s -> s.isEmpty() || s.matches("\\d{0,10}"));
        passwordBox = box(32);
        createNameBox = box(32);
        createPasswordBox = box(32);
        memberBox = box(16);
        settingsNameBox = box(32);
        hexBox = box(7);
        // Accepts an optional leading # and up to six hex digits, so "#1A2B3C" fits the max length
        // of 7.
        hexBox.setFilter(s -> s.matches("#?[0-9a-fA-F]{0,6}"));
        settingsPasswordBox = box(32);
        batchPriorityBox = box(7);
        // Allows a lone "-" while typing a negative number; the apply button skips that value
        // instead of parsing it.
        batchPriorityBox.setFilter(s -> s.matches("-?\\d{0,6}"));
        batchLimitBox = box(10);
        batchLimitBox.setFilter(s -> s.matches("\\d{0,10}"));
    }

    /**
     * Converts content-relative coordinates to screen space and insets the text 3 pixels into its
     * frame. Calling it is what makes a box visible for the current frame, so a page must call it
     * every frame to keep a box shown.
     */
    private void place(EditBox box, int x, int y, int w) {
        box.setX(leftPos + x + 3);
        box.setY(topPos + y + 3);
        box.setWidth(w - 6);
        box.visible = true;
    }

    /**
     * Draws the field frame 3 pixels around the box text area. The frame is 14 pixels tall,
     * box.getY() - 3 to box.getY() + 11, the same rectangle mouseClicked uses to focus the box.
     */
    private void fieldBg(GuiGraphics g, EditBox box) {
        Holo.field(g, box.getX() - 3, box.getY() - 3, box.getX() + box.getWidth() + 3,
                box.getY() + 11, accent(), box.isFocused());
    }

    /** Pushes a server-owned value into a box the player is not typing in. */
    private static void sync(EditBox box, String value) {
        // Skipping focused boxes keeps server updates from overwriting what the player is typing.
        // Skipping equal values avoids calling setValue every frame for text that has not changed.
        if (!box.isFocused() && !box.getValue().equals(value)) box.setValue(value);
    }

    /**
     * Colour of the watched network, or the default accent when none is loaded. Almost every frame
     * and button uses it.
     */
    private int accent() {
        ClientNetworks.Net n = ClientNetworks.network;
        return n != null ? n.rgb() : Holo.DEFAULT_ACCENT;
    }

    // ===== Actions / regions / primitives =====

    private static void send(String op, CompoundTag data) {
        // Every edit goes through this one payload type; the op string names the server-side
        // action.
        PacketDistributor.sendToServer(new NetworkPayloads.Action(op, data));
    }

    private static CompoundTag tag() {
        return new CompoundTag();
    }

    /**
     * Records the new watched id locally before the server answers, then asks the server to watch
     * it. Batch selections and any pending security choice belong to the previous network, so both
     * are reset.
     */
    private void watch(int id) {
        ClientNetworks.watched = id;
        CompoundTag d = tag();
        d.putInt("Network", id);
        send("watch", d);
        // A Tablet also reports its selection as a tablet action.
        if (menu.fromTablet()) send("tablet", d.copy());
        selected.clear();
        settingsSecurity = -1;
    }

    private void editDevice(CompoundTag data) {
        send("device", data);
    }

    /**
     * Stores the region in absolute screen coordinates, because mouse events arrive in screen
     * space. A null action makes the region tooltip-only.
     */
    private void hit(int x1, int y1, int x2, int y2, Runnable action, Component tooltip) {
        hits.add(new Hit(leftPos + x1, topPos + y1, leftPos + x2, topPos + y2, action, tooltip));
    }

    private boolean hovered(int x1, int y1, int x2, int y2) {
        return Holo.inside(mouseX, mouseY, leftPos + x1, topPos + y1, leftPos + x2, topPos + y2);
    }

    private void button(GuiGraphics g, int x1, int y1, int x2, int y2, Component label,
                        boolean enabled, Runnable action) {
        button(g, x1, y1, x2, y2, label, enabled, accent(), action, null);
    }

    /**
     * Disabled buttons still register a region, with a null action, so their tooltip shows but
     * clicks fall through.
     */
    private void button(GuiGraphics g, int x1, int y1, int x2, int y2, Component label, boolean enabled,
                        int rgb, Runnable action, Component tooltip) {
        boolean over = hovered(x1, y1, x2, y2);
        Holo.button(g, font, leftPos + x1, topPos + y1, leftPos + x2, topPos + y2, label, rgb, over, enabled);
        hit(x1, y1, x2, y2, enabled ? action : null, tooltip);
    }

    /** A status toggle: tick box with a label, clickable with its tooltip. */
    private void toggle(GuiGraphics g, int x, int y, boolean on, Component label, boolean enabled,
                        Runnable action, Component tooltip) {
        // The clickable width covers the 20-pixel tick area plus the label. The region is padded
        // one pixel above and extends to y + 9 so the whole text line responds.
        int w = 20 + font.width(label);
        boolean over = hovered(x, y - 1, x + w, y + 9);
        Holo.toggle(g, leftPos + x, topPos + y, on, enabled ? accent() : 0x606070, over && enabled);
        g.drawString(font, label, leftPos + x + 20, topPos + y, enabled ? Holo.TEXT : Holo.MUTED, false);
        hit(x, y - 1, x + w, y + 9, enabled ? action : null, tooltip);
    }

    private void text(GuiGraphics g, Component c, int x, int y, int color) {
        g.drawString(font, c, leftPos + x, topPos + y, color, false);
    }

    private void text(GuiGraphics g, String s, int x, int y, int color) {
        g.drawString(font, s, leftPos + x, topPos + y, color, false);
    }

    private void textRight(GuiGraphics g, Component c, int rx, int y, int color) {
        g.drawString(font, c, leftPos + rx - font.width(c), topPos + y, color, false);
    }

    /** Single-line that never overflows its column: scales down when too wide. */
    private void fit(GuiGraphics g, Component text, int x, int y, int maxWidth, int color) {
        Ui.fitText(g, font, text, leftPos + x, topPos + y, maxWidth, color);
    }

    private void card(GuiGraphics g, int x1, int y1, int x2, int y2) {
        Holo.card(g, leftPos + x1, topPos + y1, leftPos + x2, topPos + y2, accent());
    }

    private void icon(GuiGraphics g, int icon, int x, int y, int rgb) {
        Holo.icon(g, icon, leftPos + x, topPos + y, rgb, 1F);
    }

    /**
     * All UI strings come from translation keys under gui.modresources.net; for example
     * t("tab.home") looks up gui.modresources.net.tab.home.
     */
    private static Component t(String key, Object... args) {
        return Component.translatable("gui.modresources.net." + key, args);
    }

    private static Component fe(long value) {
        return Component.literal(Holo.format(value) + " FE");
    }

    private static Component rate(long value) {
        return Component.literal(Holo.format(value) + " FE/t");
    }

    /**
     * Exhaustive switch over the four DeviceKind values; adding a kind makes this fail to compile
     * until an icon is chosen.
     */
    private static int kindIcon(DeviceKind kind) {
        return switch (kind) {
            case PLUG -> Holo.ICON_PLUG;
            case POINT -> Holo.ICON_POINT;
            case CONTROLLER -> Holo.ICON_CONTROLLER;
            case STORAGE -> Holo.ICON_STORAGE;
        };
    }

    /**
     * Any security value other than PUBLIC or PASSWORD is drawn with the lock icon, the same
     * fallback securityName uses for the private label.
     */
    private static int securityIcon(int security) {
        return security == NetworkInfo.PUBLIC ? Holo.ICON_GLOBE
                : security == NetworkInfo.PASSWORD ? Holo.ICON_KEY : Holo.ICON_LOCK;
    }

    private static Component securityName(int security) {
        return t("security." + (security == NetworkInfo.PUBLIC ? "public"
                : security == NetworkInfo.PASSWORD ? "password" : "private"));
    }

    /**
     * Role names map to keys such as role.owner, using Locale.ROOT so the lowercase conversion
     * does not depend on the player's locale.
     */
    private static Component roleName(NetworkRole role) {
        return t("role." + role.name().toLowerCase(Locale.ROOT));
    }

    private static int roleColor(NetworkRole role) {
        return switch (role) {
            case OWNER -> 0xF2C53D;
            case ADMIN -> 0xB48CFF;
            case USER -> 0x5FB8F0;
            case NONE -> 0x808090;
        };
    }

    /**
     * Prefers the player-given name. Otherwise it parses the stored block id and shows that
     * block's registry name, or "?" when the id does not parse.
     */
    private static Component deviceName(ClientNetworks.Device d) {
        if (!d.name().isEmpty()) return Component.literal(d.name());
        ResourceLocation id = ResourceLocation.tryParse(d.block());
        return id == null ? Component.literal("?")
                : BuiltInRegistries.BLOCK.get(id).getName();
    }

    /**
     * Widens the per-device int history so it can go through the same long-based graph and max
     * helpers as the network histories.
     */
    private static long[] toLong(int[] values) {
        long[] out = new long[values.length];
        for (int i = 0; i < values.length; i++) out[i] = values[i];
        return out;
    }

    /**
     * Starts at 1 rather than 0, so an all-zero or empty history still yields a peak of 1 and a
     * usable scale.
     */
    private static long max(long[]... series) {
        long max = 1;
        for (long[] s : series) for (long v : s) max = Math.max(max, v);
        return max;
    }

    // ===== Rendering =====

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {}

    /**
     * The order matters. Mouse capture, clearing hits, hiding boxes and resetting listRows must
     * come before any page draws. The focus cleanup must come after the page, because only then is
     * it known which boxes the page placed.
     */
    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mx, int my) {
        mouseX = mx;
        mouseY = my;
        hits.clear();
        boxes.forEach(b -> b.visible = false);
        // A page without a list leaves listRows at 0, which turns off both scrolling and the
        // scrollbar for that frame.
        listRows = 0;

        Holo.window(g, leftPos, topPos, leftPos + W, topPos + H, accent(), System.currentTimeMillis());

        renderHeader(g);
        renderRail(g);

        switch (tab) {
            case TAB_HOME -> renderHome(g);
            case TAB_NETWORKS -> renderNetworks(g);
            case TAB_CONNECTIONS -> renderConnections(g);
            case TAB_STATS -> renderStats(g);
            case TAB_MEMBERS -> renderMembers(g);
            case TAB_SETTINGS -> renderSettings(g);
            case TAB_WIRELESS -> renderWireless(g);
            default -> {}
        }

        // A box displayed on a previous tab keeps focus but must stop receiving keys here.
        for (var box : boxes) {
            // Without this, a focused box hidden by a tab switch would still appear as the
            // screen's focus, and keyPressed would keep typing into it.
            if (!box.visible && box.isFocused()) {
                box.setFocused(false);
                if (getFocused() == box) setFocused(null);
            }
        }
        renderMessage(g);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        // Runs the standard container rendering, including renderBg, before the tooltip loop, so
        // hits is already filled for this frame.
        super.render(g, mx, my, partialTick);
        // Walks backwards so the topmost tooltip-bearing region under the cursor wins, and stops
        // after drawing one tooltip.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit hit = hits.get(i);
            if (hit.tooltip() != null && Holo.inside(mx, my, hit.x1(), hit.y1(), hit.x2(), hit.y2())) {
                g.renderTooltip(font, font.split(hit.tooltip(), 200), mx, my);
                break;
            }
        }
    }

    /**
     * The header icon shows the device kind, or the wireless icon when the menu has no device
     * kind. The title is replaced by the tablet label on tablets.
     */
    private void renderHeader(GuiGraphics g) {
        DeviceKind kind = menu.deviceKind();
        icon(g, kind == null ? Holo.ICON_WIRELESS : kindIcon(kind), 7, 4,
                Holo.lighten(accent(), 0.3F));
        Component name = menu.fromTablet() ? t("tablet") : title;
        fit(g, name, 27, 8, 110, Holo.TEXT);

        // Active-network chip, right aligned.
        ClientNetworks.Net net = ClientNetworks.network;
        Component chip = net == null ? t("no_network") : Component.literal(net.name());
        // Caps the chip text at 100 pixels. For a 40-pixel name the chip spans from CR - 1 - 40 -
        // 22 = 194 to 256, with the status LED at its left inside edge.
        int w = Math.min(100, font.width(chip));
        int right = CR - 1;
        // Grey when no network is watched, otherwise green or red from the network's online flag.
        int led = net == null ? 0xFF606070 : (net.online() ? Holo.GOOD : Holo.BAD);
        g.fill(leftPos + right - w - 22, topPos + 5, leftPos + right, topPos + 18, 0x80000000);
        Holo.outline(g, leftPos + right - w - 22, topPos + 5, leftPos + right, topPos + 18, Holo.alpha(accent(), 0x90));
        g.fill(leftPos + right - w - 17, topPos + 9, leftPos + right - w - 12, topPos + 14, led);
        fit(g, chip, right - w - 8, 8, w, net == null ? Holo.MUTED : (0xFF000000 | Holo.lighten(net.rgb(), 0.35F)));
        // Tooltip-only region; with no network there is neither an action nor a tooltip.
        hit(right - w - 22, 5, right, 18, null,
                net == null ? null : t(net.online() ? "status.online" : "status.offline"));

        g.fill(leftPos + CX, topPos + 21, leftPos + CR, topPos + 22, Holo.alpha(accent(), 0x50));
    }

    /** Vertical tab rail. */
    private void renderRail(GuiGraphics g) {
        int[] icons = {Holo.ICON_HOME, Holo.ICON_NETWORKS, Holo.ICON_CONNECTIONS, Holo.ICON_STATS,
                Holo.ICON_MEMBERS, Holo.ICON_SETTINGS, Holo.ICON_WIRELESS};
        // Runs one step past the last tab so the extra index TAB_COUNT draws the create-network
        // plus button. The loop is therefore inclusive, giving eight slots of 22 pixels.
        for (int i = 0; i <= TAB_COUNT; i++) {
            boolean isPlus = i == TAB_COUNT;
            int y = CY + i * 22;
            // On the networks tab only one of the two slots lights up: the plus when the create
            // form is open, otherwise the networks icon.
            boolean active = isPlus ? tab == TAB_NETWORKS && createOpen
                    : tab == i && !(i == TAB_NETWORKS && createOpen);
            boolean over = hovered(CX - 26, y, CX - 6, y + 20);
            int color = accent();
            g.fill(leftPos + CX - 26, topPos + y, leftPos + CX - 6, topPos + y + 20,
                    active ? Holo.alpha(color, 0x70) : (over ? Holo.alpha(color, 0x40) : 0x50000000));
            Holo.outline(g, leftPos + CX - 26, topPos + y, leftPos + CX - 6, topPos + y + 20,
                    Holo.alpha(color, active ? 0xF0 : 0x60));
            if (active) g.fill(leftPos + CX - 28, topPos + y + 3, leftPos + CX - 27, topPos + y + 17,
                    0xFF000000 | Holo.lighten(color, 0.5F));
            icon(g, isPlus ? Holo.ICON_PLUS : icons[i], CX - 24, y + 2,
                    active || over ? 0xFFFFFF : Holo.lighten(color, 0.45F));
            // Copies the loop index into an effectively final local so the lambda can capture it.
            int index = i;
            hit(CX - 26, y, CX - 6, y + 20, () -> {
                // The plus slot opens the create form with empty fields; any other slot switches
                // tab and closes the form. Either way lastTab records the new tab immediately.
                if (index == TAB_COUNT) {
                    tab = TAB_NETWORKS;
                    createOpen = true;
                    createNameBox.setValue("");
                    createPasswordBox.setValue("");
                } else {
                    tab = index;
                    createOpen = false;
                }
                lastTab = tab;
            }, isPlus ? t("create.title") : t("tab." + TAB_KEYS[i]));
        }
    }

    /**
     * Shows the latest server message for three seconds in a strip 4 pixels below the window. For
     * example, a message 100 pixels wide plus 12 padding is centred at leftPos + (264 - 112) / 2 =
     * leftPos + 76.
     */
    private void renderMessage(GuiGraphics g) {
        long age = System.currentTimeMillis() - ClientNetworks.messageTime;
        // Nothing is drawn when no message key is set or when the message is older than 3000 ms.
        if (ClientNetworks.messageKey.isEmpty() || age > 3000) return;
        Component msg = t("msg." + ClientNetworks.messageKey);
        int w = font.width(msg) + 12;
        int x = leftPos + (W - w) / 2;
        int y = topPos + H + 4;
        int color = ClientNetworks.messageError ? 0xF0524A : 0x4BE08A;
        g.fill(x, y, x + w, y + 14, 0xE00A0B14);
        Holo.outline(g, x, y, x + w, y + 14, Holo.alpha(color, 0xE0));
        g.drawString(font, msg, x + 6, y + 3, 0xFF000000 | color, false);
    }

    // ===== Home =====
    // An overview on tablets, the device controls on a block.

    private void hint(GuiGraphics g, Component c, int y) {
        // Wraps at 205 pixels and centres each line on x = 144, the middle of the CX..CR content
        // area.
        List<FormattedCharSequence> lines = font.split(c, 205);
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            int x = leftPos + 144 - font.width(line) / 2;
            g.drawString(font, line, x, topPos + y + i * 10, Holo.MUTED, false);
        }
    }

    /** Draws why no network page can be shown (none selected or access denied) and returns true if so. */
    private boolean needsNetwork(GuiGraphics g) {
        ClientNetworks.Net net = ClientNetworks.network;
        if (net == null) {
            hint(g, t("hint.select"), 85);
            // Gives the player a direct route to the network list when nothing is watched.
            button(g, 104, 109, 184, 123, t("tab.networks"), true, () -> tab = TAB_NETWORKS);
            return true;
        }
        if (!net.canUse()) {
            icon(g, Holo.ICON_LOCK, 136, 75, 0xF0524A);
            hint(g, t("hint.denied"), 97);
            return true;
        }
        return false;
    }

    /**
     * A tablet always shows the network overview. A block shows it only while the device data has
     * not arrived, and otherwise shows that device's own controls.
     */
    private void renderHome(GuiGraphics g) {
        ClientNetworks.Device device = ClientNetworks.device;
        if (menu.fromTablet() || device == null) {
            renderOverview(g);
            return;
        }

        // ===== Identity (name is player-editable, colour/kind are not). =====
        card(g, CX, CY, CR, CY + 42);
        icon(g, kindIcon(device.kind()), CX + 4, CY + 4, Holo.lighten(accent(), 0.3F));
        // The name box is re-placed and synced every frame, so it tracks the server's name unless
        // the player is editing it.
        place(nameBox, CX + 22, CY + 3, 150);
        sync(nameBox, device.name());
        fieldBg(g, nameBox);
        // OK sends only the Name field in the device action and drops focus so the synced value
        // can take over again.
        button(g, CX + 176, CY + 3, CX + 198, CY + 17, t("ok"), true,
                () -> { var d = tag(); d.putString("Name", nameBox.getValue()); editDevice(d); setFocused(null); });
        // The reset button is enabled only when a custom name exists. It sends an empty name,
        // which makes deviceName fall back to the block's name.
        button(g, CX + 200, CY + 3, CX + 222, CY + 17, Component.literal("\u21ba"),
                !device.name().isEmpty(), accent(), () -> {
                    var d = tag();
                    d.putString("Name", "");
                    nameBox.setValue("");
                    editDevice(d);
                }, t("name.reset"));
        // Second line: translated kind name, then the block coordinates formatted with Locale.ROOT
        // so they always use plain digits.
        text(g, t("kind." + device.kind().name().toLowerCase(Locale.ROOT)).copy()
                        .append(Component.literal(String.format(Locale.ROOT, "  \u00b7  %d, %d, %d",
                                device.pos().getX(), device.pos().getY(), device.pos().getZ()))),
                CX + 5, CY + 21, Holo.MUTED);

        // Network row: name + row status.
        ClientNetworks.Net net = ClientNetworks.byId(device.network());
        Component netName = net == null ? t("not_connected") : Component.literal(net.name());
        text(g, t("network"), CX + 5, CY + 31, Holo.MUTED);
        fit(g, netName, CX + 5 + font.width(t("network")) + 4, CY + 31, 110,
                net == null ? Holo.WARN : (0xFF000000 | Holo.lighten(net.rgb(), 0.35F)));
        Component netStatus = net == null ? t("status.idle")
                : (device.online() ? t("status.online") : t("status.offline"));
        textRight(g, netStatus, CR - 5, CY + 31,
                net == null ? Holo.MUTED : (device.online() ? Holo.GOOD : Holo.BAD));

        if (net == null) {
            hint(g, t("hint.connect"), 87);
            button(g, 99, 111, 189, 125, t("choose_network"), true, () -> tab = TAB_NETWORKS);
            return;
        }

        // ===== Live load (capacity + only the dimension meaningful to this kind). =====
        card(g, CX, CY + 46, CR, CY + 68);
        // Only controllers and storages hold energy, so only they get a fill bar. Other kinds show
        // their effective transfer limit instead.
        boolean hasBuffer = device.kind() == DeviceKind.CONTROLLER || device.kind() == DeviceKind.STORAGE;
        if (device.kind() == DeviceKind.CONTROLLER) {
            // Controllers show the whole network's input and output from the shared stats, or 0
            // before stats arrive.
            ClientNetworks.Stats s = ClientNetworks.stats;
            text(g, t("flow"), CX + 5, CY + 50, Holo.MUTED);
            text(g, Component.literal("\u25b2 " + Holo.format(s == null ? 0 : s.in())), CX + 5, CY + 58, Holo.IN);
            text(g, Component.literal("\u25bc " + Holo.format(s == null ? 0 : s.out())), CX + 55, CY + 58, Holo.OUT);
        } else {
            text(g, t("transfer"), CX + 5, CY + 50, Holo.MUTED);
            g.pose().pushPose();
            g.pose().translate(leftPos + CX + 5, topPos + CY + 58, 0);
            g.drawString(font, rate(device.transfer()), 0, 0, 0xFF000000 | Holo.lighten(accent(), 0.5F), false);
            g.pose().popPose();
        }
        if (hasBuffer) {
            // Fill fraction of the buffer, forced to 0 for a non-positive capacity. For example
            // 2500 of 10000 FE gives 0.25.
            double fill = device.capacity() <= 0 ? 0 : (double) device.buffered() / device.capacity();
            Holo.bar(g, leftPos + CX + 110, topPos + CY + 50, leftPos + CR - 5, topPos + CY + 57, fill,
                    accent());
            Component fe = Component.literal(Holo.format(device.buffered()) + " / "
                    + Holo.format(device.capacity()) + " FE");
            fit(g, fe, CX + 110, CY + 59, 110, Holo.TEXT);
        } else {
            textRight(g, t("limit_now", Holo.format(device.effectiveLimit())), CR - 5, CY + 54, Holo.MUTED);
        }

        // Controllers have no routing controls: only the chunk toggle and the network flow graph
        // below it.
        if (device.kind() == DeviceKind.CONTROLLER) {
            toggle(g, CX + 4, CY + 76, device.chunk(), t("chunk"), true,
                    () -> { var d = tag(); d.putBoolean("Chunk", !device.chunk()); editDevice(d); },
                    t("chunk.tip"));
            renderFlowGraph(g, CY + 92, CB, false);
            return;
        }

        // ===== Routing: priority stepper, limit field, the three flags. =====
        int y = CY + 74;
        text(g, t("priority"), CX + 4, y + 3, Holo.MUTED);
        // Four stepper buttons, with the ±10 ones 22 pixels wide and the ±1 ones 16. The current
        // value is centred in the 46-pixel gap between them.
        int[] steps = {-10, -1, 1, 10};
        int[] sx = {CX + 64, CX + 88, CX + 154, CX + 172};
        for (int i = 0; i < steps.length; i++) {
            int step = steps[i];
            button(g, sx[i], y, sx[i] + (Math.abs(step) == 10 ? 22 : 16), y + 13,
                    Component.literal((step > 0 ? "+" : "") + step), !device.surge(), () -> {
                        var d = tag();
                        // Sends the new absolute priority computed from the last value the server
                        // reported, so two fast clicks before an update can both send the same
                        // value.
                        d.putInt("Priority", device.priority() + step);
                        editDevice(d);
                    });
        }
        Component prio = device.surge() ? t("surge.short") : Component.literal(String.valueOf(device.priority()));
        text(g, prio, CX + 106 + (46 - font.width(prio)) / 2, y + 3, device.surge() ? Holo.WARN : Holo.TEXT);

        y += 16;
        text(g, t("limit"), CX + 4, y + 3, Holo.MUTED);
        place(limitBox, CX + 64, y - 1, 78);
        // A negative limit means "default" and shows as an empty box. The hint then shows the
        // effective limit the device actually uses.
        sync(limitBox, device.limit() < 0 ? "" : String.valueOf(device.limit()));
        limitBox.setHint(Component.literal(Holo.format(device.effectiveLimit())).withStyle(
                ChatFormatting.DARK_GRAY));
        fieldBg(g, limitBox);
        button(g, CX + 146, y, CX + 168, y + 13, t("ok"), true, this::applyLimit);
        // Sending -1 restores the default limit. The default button is disabled while the limit is
        // already negative.
        button(g, CX + 172, y, CX + 222, y + 13, t("default"), device.limit() >= 0, accent(), () -> {
            var d = tag();
            d.putInt("Limit", -1);
            limitBox.setValue("");
            editDevice(d);
        }, t("default.tip"));

        y += 18;
        // The three flags each send the inverse of the device's current value; the UI waits for
        // the server update to redraw the new state.
        toggle(g, CX + 4, y, device.surge(), t("surge"), true,
                () -> { var d = tag(); d.putBoolean("Surge", !device.surge()); editDevice(d); },
                t("surge.tip"));
        toggle(g, CX + 80, y, device.bypass(), t("bypass"), true,
                () -> { var d = tag(); d.putBoolean("Bypass", !device.bypass()); editDevice(d); },
                t("bypass.tip"));
        toggle(g, CX + 158, y, device.chunk(), t("chunk"), true,
                () -> { var d = tag(); d.putBoolean("Chunk", !device.chunk()); editDevice(d); },
                t("chunk.tip"));

        // ===== History. =====
        int top = y + 14;
        long[] history = toLong(device.history());
        long peak = max(history);
        Holo.grid(g, leftPos + CX, topPos + top, leftPos + CR, topPos + CB, accent());
        Holo.graph(g, leftPos + CX + 1, topPos + top + 1, leftPos + CR - 1, topPos + CB - 1,
                history, peak, device.kind() == DeviceKind.PLUG ? 0x4BE08A : 0xF09A3E);
        text(g, Component.literal(Holo.format(peak) + " FE/t"), CX + 3, top + 2, Holo.MUTED);
        textRight(g, t("last_minute"), CR - 3, top + 2, Holo.MUTED);
    }

    /**
     * Parses the limit box and sends it as the device's Limit. Used by the OK button and by Enter
     * in the box.
     */
    private void applyLimit() {
        String value = limitBox.getValue();
        CompoundTag d = tag();
        // An empty box sends -1, the same value as the default button.
        if (value.isEmpty()) {
            d.putInt("Limit", -1);
        } else {
            try {
                // The box allows ten digits, which can exceed an int. For example "9999999999" is
                // clamped to 2147483647 before sending.
                d.putInt("Limit", (int) Math.min(Integer.MAX_VALUE, Long.parseLong(value)));
            } catch (NumberFormatException ignored) {
                // On a parse failure nothing is sent and focus is kept.
                return;
            }
        }
        editDevice(d);
        setFocused(null);
    }

    /** Network overview: identity, gauges, the summary graph. */
    private void renderOverview(GuiGraphics g) {
        if (needsNetwork(g)) return;
        ClientNetworks.Net net = ClientNetworks.network;
        ClientNetworks.Stats s = ClientNetworks.stats;

        card(g, CX, CY, CR, CY + 44);
        // Thin stripe in the network's own colour along the card's left edge.
        g.fill(leftPos + CX + 1, topPos + CY + 1, leftPos + CX + 4, topPos + CY + 43, 0xFF000000 | net.rgb());
        fit(g, Component.literal(net.name()), CX + 8, CY + 5, 140,
                0xFF000000 | Holo.lighten(net.rgb(), 0.4F));
        textRight(g, roleName(net.role()), CR - 5, CY + 5, 0xFF000000 | roleColor(net.role()));
        text(g, t("owner", net.owner()), CX + 8, CY + 16, Holo.MUTED);
        // Energy bar and totals are drawn only after stats arrive. The fraction is forced to 0
        // when capacity is 0 or negative.
        if (s != null) {
            Holo.bar(g, leftPos + CX + 8, topPos + CY + 28, leftPos + CR - 5, topPos + CY + 35,
                    s.capacity() <= 0 ? 0 : (double) s.energy() / s.capacity(), net.rgb());
            fit(g, Component.literal(Holo.format(s.energy()) + " / " + Holo.format(s.capacity()) + " FE"),
                    CX + 8, CY + 36, 150, Holo.TEXT);
        }

        card(g, CX, CY + 48, CR, CY + 72);
        if (s != null) {
            text(g, Component.literal("\u25b2 " + Holo.format(s.in()) + " FE/t"), CX + 6, CY + 52, Holo.IN);
            text(g, Component.literal("\u25bc " + Holo.format(s.out()) + " FE/t"), CX + 6, CY + 62, Holo.OUT);
            // Device counts per kind sit in 28-pixel steps from x = 144. The controller icon has
            // no count and is green or red by whether the network has a controller.
            int px = 144;
            icon(g, Holo.ICON_PLUG, px, CY + 52, 0xD0D0E0);
            text(g, String.valueOf(s.plugs()), px + 16, CY + 56, Holo.TEXT);
            icon(g, Holo.ICON_POINT, px + 28, CY + 52, 0xD0D0E0);
            text(g, String.valueOf(s.points()), px + 44, CY + 56, Holo.TEXT);
            icon(g, Holo.ICON_STORAGE, px + 56, CY + 52, 0xD0D0E0);
            text(g, String.valueOf(s.storages()), px + 72, CY + 56, Holo.TEXT);
            icon(g, Holo.ICON_CONTROLLER, px + 84, CY + 52, s.controller() ? 0x4BE08A : 0xF0524A);
        }

        renderFlowGraph(g, CY + 78, CB, false);
    }

    /** In/out flow graph, or the stored energy graph when {@code energy} is set. */
    private void renderFlowGraph(GuiGraphics g, int top, int bottom, boolean energy) {
        Holo.grid(g, leftPos + CX, topPos + top, leftPos + CR, topPos + bottom, accent());
        if (energy) {
            // The energy graph is scaled to the network capacity, never below 1, so a full buffer
            // reaches the top.
            long peak = Math.max(1, ClientNetworks.stats == null ? 1 : ClientNetworks.stats.capacity());
            Holo.graph(g, leftPos + CX + 1, topPos + top + 1, leftPos + CR - 1, topPos + bottom - 1,
                    ClientNetworks.historyEnergy, peak, Holo.lighten(accent(), 0.3F));
            text(g, fe(peak), CX + 3, top + 2, Holo.MUTED);
        } else {
            // Input and output share one scale, the larger peak of both series, so their heights
            // compare directly.
            long peak = max(ClientNetworks.historyIn, ClientNetworks.historyOut);
            Holo.graph(g, leftPos + CX + 1, topPos + top + 1, leftPos + CR - 1, topPos + bottom - 1,
                    ClientNetworks.historyIn, peak, 0x4BE08A);
            Holo.graph(g, leftPos + CX + 1, topPos + top + 1, leftPos + CR - 1, topPos + bottom - 1,
                    ClientNetworks.historyOut, peak, 0xF09A3E);
            text(g, rate(peak), CX + 3, top + 2, Holo.MUTED);
        }
        textRight(g, t("last_5min"), CR - 3, top + 2, Holo.MUTED);
    }

    // ===== Networks (browse / create) =====

    private void renderNetworks(GuiGraphics g) {
        // The create form replaces the list entirely while it is open.
        if (createOpen) {
            renderCreate(g);
            return;
        }
        List<ClientNetworks.Net> nets = ClientNetworks.list;
        ClientNetworks.Device device = ClientNetworks.device;
        int listTop = CY;
        int listBottom = CB - 20;
        int rowH = 20;
        // With 20-pixel rows between CY = 25 and CB - 20 = 179, (179 - 25) / 20 gives 7 visible
        // rows.
        int rows = (listBottom - listTop) / rowH;
        setList(CX, listTop, CR, listBottom, rows, nets.size());
        if (nets.isEmpty()) hint(g, t("hint.no_networks"), 75);

        int first = scroll[TAB_NETWORKS];
        for (int i = 0; i < rows && first + i < nets.size(); i++) {
            ClientNetworks.Net net = nets.get(first + i);
            int y = listTop + i * rowH;
            // Highlights the row of the watched network, not the network the device is connected
            // to; that one gets the check icon instead.
            boolean active = net.id() == ClientNetworks.watched;
            boolean over = hovered(CX, y, CR - 6, y + rowH - 1);
            g.fill(leftPos + CX, topPos + y, leftPos + CR - 6, topPos + y + rowH - 1,
                    active ? Holo.alpha(net.rgb(), 0x50) : (over ? Holo.alpha(net.rgb(), 0x28) : 0x50000000));
            if (active) Holo.outline(g, leftPos + CX, topPos + y, leftPos + CR - 6, topPos + y + rowH - 1,
                    Holo.alpha(Holo.lighten(net.rgb(), 0.3F), 0xF0));
            g.fill(leftPos + CX + 1, topPos + y + 1, leftPos + CX + 4, topPos + y + rowH - 2, 0xFF000000 | net.rgb());
            fit(g, Component.literal(net.name()), CX + 8, y + 2, 130, Holo.TEXT);
            text(g, t("owner_devices", net.owner(), net.devices()), CX + 8, y + 11, Holo.MUTED);

            // The security icon turns gold when the player cannot use the network.
            icon(g, securityIcon(net.security()), CR - 26, y + 2, net.canUse() ? 0xC0C0D0 : 0xF2C53D);
            if (device != null && device.network() == net.id())
                icon(g, Holo.ICON_CHECK, CR - 44, y + 2, 0x4BE08A);
            // The online LED shifts 14 pixels left when the check icon is present, so the two
            // never overlap.
            g.fill(leftPos + CR - 52 + (device != null && device.network() == net.id() ? -14 : 0), topPos + y + 8,
                    leftPos + CR - 48 + (device != null && device.network() == net.id() ? -14 : 0), topPos + y + 12,
                    net.online() ? Holo.GOOD : 0xFF505060);

            // Clicking a row watches that network. The tooltip combines its security mode and the
            // player's role.
            hit(CX, y, CR - 6, y + rowH - 1, () -> watch(net.id()),
                    securityName(net.security()).copy().append(" \u00b7 ").append(roleName(net.role())));
        }
        scrollBar(g);

        // Action row: create + the selected network's management.
        int ay = CB - 16;
        button(g, CX, ay, CX + 58, ay + 14, t("create"), true, accent(), () -> {
            createOpen = true;
            createNameBox.setValue("");
            createPasswordBox.setValue("");
        }, null);
        // Management buttons act on the watched network, which may differ from the network the
        // device is connected to.
        ClientNetworks.Net selected = ClientNetworks.byId(ClientNetworks.watched);
        int bx = CX + 62;
        // Only the owner sees the delete button; the following controls start to its right.
        if (selected != null && selected.role() == NetworkRole.OWNER) {
            deleteButton(g, bx, ay, bx + 70, ay + 14, selected);
            bx += 74;
        }
        // Connect and disconnect only make sense when the screen is bound to a device.
        if (device == null) return;
        boolean deviceConnected = device.network() > 0;
        int rx = CR;
        if (selected != null && device.network() != selected.id()) {
            // A password-protected network the player cannot use yet can still be joined by
            // entering the password. Any other unusable network leaves the connect button
            // disabled.
            boolean needsPassword = !selected.canUse() && selected.security() == NetworkInfo.PASSWORD;
            boolean can = selected.canUse() || needsPassword;
            button(g, rx - 64, ay, rx, ay + 14, t("connect"), can, accent(), () -> {
                var d = tag();
                d.putInt("Network", selected.id());
                // The password box content is always sent, even when it is hidden; it is cleared
                // after every connect.
                d.putString("Password", passwordBox.getValue());
                send("connect", d);
                passwordBox.setValue("");
            }, can ? null : t("hint.denied"));
            rx -= 68;
            if (needsPassword) {
                // The field fills the space between the left buttons and connect, leaving room for
                // disconnect when that is shown. It is never narrower than 40 pixels; for example
                // 189 - 94 - 68 = 27 becomes 40.
                place(passwordBox, bx, ay, Math.max(40, rx - bx - (deviceConnected ? 68 : 0)));
                passwordBox.setHint(t("password").copy().withStyle(ChatFormatting.DARK_GRAY));
                fieldBg(g, passwordBox);
            }
        }
        if (deviceConnected) {
            // Disconnect is shown whenever the device is on some network and sends an empty tag.
            button(g, rx - 64, ay, rx, ay + 14, t("disconnect"), true, 0xF0524A,
                    () -> send("disconnect", tag()), null);
        }
    }

    /**
     * Form for a new network. It edits only local state (createNameBox, createRgb, createSecurity,
     * createPasswordBox) until confirm sends them all in one create action.
     */
    private void renderCreate(GuiGraphics g) {
        card(g, CX, CY, CR, CB);
        text(g, t("create.title"), CX + 6, CY + 5, 0xFF000000 | Holo.lighten(createRgb, 0.4F));

        text(g, t("name"), CX + 6, CY + 20, Holo.MUTED);
        place(createNameBox, CX + 60, CY + 16, 159);
        // The placeholder shows the player's name followed by " #", and nothing when no player is
        // available.
        String me = minecraft != null && minecraft.player != null
                ? minecraft.player.getGameProfile().getName() + " #" : "";
        createNameBox.setHint(Component.literal(me).withStyle(ChatFormatting.DARK_GRAY));
        fieldBg(g, createNameBox);

        text(g, t("color"), CX + 6, CY + 38, Holo.MUTED);
        // The palette callback only stores the colour locally; nothing is sent until confirm.
        palette(g, CX + 60, CY + 34, createRgb, rgb -> createRgb = rgb);

        text(g, t("security"), CX + 6, CY + 70, Holo.MUTED);
        securityButtons(g, CX + 60, CY + 66, createSecurity, security -> createSecurity = security, createRgb);

        // The password row appears only for password security; for other modes the box stays
        // hidden but keeps its text.
        if (createSecurity == NetworkInfo.PASSWORD) {
            text(g, t("password"), CX + 6, CY + 88, Holo.MUTED);
            place(createPasswordBox, CX + 60, CY + 84, 159);
            fieldBg(g, createPasswordBox);
        }
        hint(g, t("security." + (createSecurity == NetworkInfo.PUBLIC ? "public"
                        : createSecurity == NetworkInfo.PASSWORD ? "password" : "private") + ".tip"),
                131);

        boolean ready = createSecurity != 1 || !createPasswordBox.getValue().isEmpty();
        button(g, CX + 6, CB - 20, CX + 70, CB - 6, t("cancel"), true, () -> createOpen = false);
        button(g, CR - 76, CB - 20, CR - 6, CB - 6, t("create.confirm"), ready, createRgb, () -> {
            var d = tag();
            // The name is stripped of surrounding whitespace before sending.
            String name = createNameBox.getValue().strip();
            d.putString("Name", name);
            d.putInt("Rgb", createRgb);
            d.putInt("Security", createSecurity);
            d.putString("Password", createPasswordBox.getValue());
            send("create", d);
            createOpen = false;
            // After creating, a device screen returns to its home page and a tablet to the network
            // list. lastTab is not updated here.
            tab = ClientNetworks.device != null ? TAB_HOME : TAB_NETWORKS;
        }, null);
    }

    /** Colour swatches, 8 per row; clicking one hands the colour to the caller. */
    private void palette(GuiGraphics g, int x, int y, int current, IntAction action) {
        for (int i = 0; i < NetworkInfo.PALETTE.length; i++) {
            int rgb = NetworkInfo.PALETTE[i];
            int sx = x + (i % 8) * 15;
            int sy = y + (i / 8) * 14;
            boolean over = hovered(sx, sy, sx + 12, sy + 12);
            g.fill(leftPos + sx, topPos + sy, leftPos + sx + 12, topPos + sy + 12, 0xFF000000 | rgb);
            // The current colour gets a solid white outline, a hovered one a faint one.
            if (rgb == current || over)
                Holo.outline(g, leftPos + sx - 1, topPos + sy - 1, leftPos + sx + 13, topPos + sy + 13,
                        rgb == current ? 0xFFFFFFFF : 0x90FFFFFF);
            // Captures this swatch's colour so the click hands it to the caller's callback.
            hit(sx, sy, sx + 12, sy + 12, () -> action.run(rgb), null);
        }
    }

    /**
     * Three equal-width buttons in the order private, password, public, filling the space up to CR
     * - 6. From x = 92 the width is (257 - 6 - 92) / 3 = 53, with a 2-pixel gap after each.
     */
    private void securityButtons(GuiGraphics g, int x, int y, int current, IntAction action, int color) {
        int[] values = {NetworkInfo.PRIVATE, NetworkInfo.PASSWORD, NetworkInfo.PUBLIC};
        int w = (CR - 6 - x) / 3;
        for (int i = 0; i < values.length; i++) {
            int s = values[i];
            int bx = x + i * w;
            boolean active = current == s;
            Holo.button(g, font, leftPos + bx, topPos + y, leftPos + bx + w - 2, topPos + y + 14,
                    securityName(s), active ? color : 0x505060,
                    hovered(bx, y, bx + w - 2, y + 14), true);
            hit(bx, y, bx + w - 2, y + 14, () -> action.run(s), null);
        }
    }

    // ===== Connections =====

    /** Connections matching the kind filter, sorted by kind then name. */
    private List<ClientNetworks.Device> visibleConnections() {
        List<ClientNetworks.Device> out = new ArrayList<>();
        for (ClientNetworks.Device d : ClientNetworks.connections)
            if (filter < 0 || d.kind().ordinal() == filter) out.add(d);
        // Sorting by kind ordinal groups kinds in enum order. Names are compared by their
        // displayed string, including registry names for unnamed devices.
        out.sort(Comparator.comparingInt((ClientNetworks.Device d) -> d.kind().ordinal())
                .thenComparing(d -> deviceName(d).getString()));
        return out;
    }

    private void renderConnections(GuiGraphics g) {
        if (needsNetwork(g)) return;
        ClientNetworks.Net net = ClientNetworks.network;
        // Only players who can edit the network get selection boxes, select-all and the batch
        // editor; others get a read-only list.
        boolean adminMode = net.canEdit();
        List<ClientNetworks.Device> devices = visibleConnections();
        // Drops selected keys whose device is no longer connected at all. Selections hidden by the
        // kind filter are kept.
        selected.removeIf(key -> ClientNetworks.connections.stream().noneMatch(d -> d.key().equals(key)));

        // ===== Filter bar: kind toggles + select-all + count. =====
        int bx = CX;
        // "All" resets the filter and the scroll position, because the row count may shrink.
        button(g, bx, CY, bx + 26, CY + 14, t("filter.all"), true,
                filter < 0 ? accent() : 0x505060, () -> { filter = -1; scroll[TAB_CONNECTIONS] = 0; }, null);
        bx += 28;
        for (DeviceKind kind : DeviceKind.values()) {
            boolean active = filter == kind.ordinal();
            g.fill(leftPos + bx, topPos + CY, leftPos + bx + 20, topPos + CY + 14,
                    active ? Holo.alpha(accent(), 0x70) : 0x50000000);
            Holo.outline(g, leftPos + bx, topPos + CY, leftPos + bx + 20, topPos + CY + 14,
                    Holo.alpha(accent(), active ? 0xE0 : 0x60));
            g.pose().pushPose();
            g.pose().translate(leftPos + bx + 4, topPos + CY + 1, 0);
            g.pose().scale(0.75F, 0.75F, 1F);
            Holo.icon(g, kindIcon(kind), 0, 0, 0xFFFFFF, 1F);
            g.pose().popPose();
            int kindId = kind.ordinal();
            hit(bx, CY, bx + 20, CY + 14, () -> {
                // Clicking the active kind again clears the filter, so each kind button works as a
                // toggle.
                filter = filter == kindId ? -1 : kindId;
                scroll[TAB_CONNECTIONS] = 0;
            }, t("kind." + kind.name().toLowerCase(Locale.ROOT)));
            bx += 22;
        }
        if (adminMode) {
            // "All" means every visible device is selected. An empty list shows "select all" but
            // disables it.
            boolean all = !devices.isEmpty() && devices.stream().allMatch(d -> selected.contains(d.key()));
            button(g, CX + 163, CY, CR, CY + 14, all ? t("select.none") : t("select.all"),
                    !devices.isEmpty(), () -> {
                        // Acts only on the devices that pass the current filter, leaving
                        // selections of other kinds alone.
                        if (all) devices.forEach(d -> selected.remove(d.key()));
                        else devices.forEach(d -> selected.add(d.key()));
                    });
        }
        textRight(g, Component.literal(String.valueOf(devices.size())), adminMode ? CX + 159 : CR, CY + 3, Holo.MUTED);

        // ===== Device rows. =====
        int listTop = CY + 18;
        // The batch editor takes the bottom 36 pixels when it is shown. From CY + 18 = 43 that
        // gives (199 - 43) / 16 = 9 rows normally and (163 - 43) / 16 = 7 rows with the editor.
        final int listBottom = selected.isEmpty() || !adminMode ? CB : CB - 36;
        int rowH = 16;
        int rows = (listBottom - listTop) / rowH;
        // The list bottom is rounded down to whole rows, so scroll-wheel input only counts over
        // the rows actually drawn.
        setList(CX, listTop, CR, listTop + rows * rowH, rows, devices.size());
        if (devices.isEmpty()) hint(g, t("hint.no_devices"), listTop + 30);

        int first = scroll[TAB_CONNECTIONS];
        for (int i = 0; i < rows && first + i < devices.size(); i++) {
            ClientNetworks.Device d = devices.get(first + i);
            int y = listTop + i * rowH;
            boolean isSelected = selected.contains(d.key());
            boolean over = hovered(CX, y, CR - 6, y + rowH - 1);
            g.fill(leftPos + CX, topPos + y, leftPos + CR - 6, topPos + y + rowH - 1,
                    isSelected ? Holo.alpha(accent(), 0x48) : (over ? Holo.alpha(accent(), 0x20) : 0x40000000));

            int x = CX + 3;
            if (adminMode) {
                g.fill(leftPos + CX + 3, topPos + y + 4, leftPos + CX + 10, topPos + y + 11, 0xA0000000);
                Holo.outline(g, leftPos + CX + 3, topPos + y + 4, leftPos + CX + 10, topPos + y + 11,
                        Holo.alpha(accent(), 0xC0));
                if (isSelected) g.fill(leftPos + CX + 5, topPos + y + 6, leftPos + CX + 8, topPos + y + 9,
                        0xFF000000 | Holo.lighten(accent(), 0.5F));
                // In admin mode the row content shifts 10 pixels right to make room for the
                // selection box.
                x += 10;
            }
            g.pose().pushPose();
            g.pose().translate(leftPos + x, topPos + y + 1.5F, 0);
            g.pose().scale(0.75F, 0.75F, 1F);
            Holo.icon(g, kindIcon(d.kind()), 0, 0, d.loaded() ? 0xE0E0F0 : 0x707080, 1F);
            g.pose().popPose();
            fit(g, deviceName(d), x + 15, y + 4, 92, d.loaded() ? Holo.TEXT : Holo.MUTED);

            // Load column: a rate, or stored FE for buffered devices; never spills into the name.
            Component load = !d.loaded() ? t("unloaded")
                    : (d.kind() == DeviceKind.STORAGE || d.kind() == DeviceKind.CONTROLLER
                    ? Component.literal(Holo.format(d.buffered()) + " FE") : rate(d.transfer()));
            // Surge and chunk flags appear as small symbols in a fixed column between the name and
            // the load.
            text(g, Component.literal((d.surge() ? "\u26a1" : "") + (d.chunk() ? "\u26d3" : "")),
                    x + 110, y + 4, Holo.WARN);
            textRight(g, load, CR - 17, y + 4, d.loaded() ? Holo.TEXT : Holo.MUTED);

            // Status LED at the far right.
            int led = !d.loaded() ? 0xFF606070 : (d.online() ? Holo.GOOD : Holo.BAD);
            g.fill(leftPos + CR - 13, topPos + y + 5, leftPos + CR - 9, topPos + y + 9, led);

            // Multi-line tooltip: name, then dimension and coordinates, then priority (∞ under
            // surge), then limit (∞ under bypass, the default label for negative values).
            Component tip = deviceName(d).copy()
                    .append("\n").append(Component.literal(d.dim() + " \u00b7 "
                            + d.pos().getX() + ", " + d.pos().getY() + ", " + d.pos().getZ()))
                    .append("\n").append(t("priority")).append(": " + (d.surge() ? "\u221e" : String.valueOf(d.priority())))
                    .append("\n").append(t("limit")).append(": " + (d.bypass() ? "\u221e"
                            : (d.limit() < 0 ? t("default").getString() : Holo.format(d.limit()))));
            hit(CX, y, CR - 6, y + rowH - 1, adminMode ? () -> {
                // Set.remove returns false when the key was absent, so one call both tests and
                // unselects, and the add runs only for unselected rows.
                if (!selected.remove(d.key())) selected.add(d.key());
            } : null, tip);
        }
        scrollBar(g);

        // Drawn after the rows, so its regions are registered later and take precedence where they
        // overlap.
        if (adminMode && !selected.isEmpty()) renderBatchEditor(g, CB - 33);
    }

    /**
     * Builds a new tag listing every selected key, including ones hidden by the filter. Each batch
     * action therefore applies to the whole selection.
     */
    private CompoundTag targets() {
        CompoundTag d = tag();
        ListTag list = new ListTag();
        selected.forEach(key -> list.add(StringTag.valueOf(key)));
        d.put("Targets", list);
        return d;
    }

    /** Batch editor: applies to every selected device in one packet. */
    private void renderBatchEditor(GuiGraphics g, int top) {
        card(g, CX, top - 2, CR, CB);
        // Uses the full connection list, not the filtered one, so counts and flag states cover
        // every selected device.
        List<ClientNetworks.Device> chosen = ClientNetworks.connections.stream()
                .filter(d -> selected.contains(d.key())).toList();
        text(g, t("selected", chosen.size()), CX + 4, top + 2, Holo.TEXT);

        place(batchPriorityBox, CX + 70, top - 1, 44);
        batchPriorityBox.setHint(t("priority.short").copy().withStyle(ChatFormatting.DARK_GRAY));
        fieldBg(g, batchPriorityBox);
        place(batchLimitBox, CX + 118, top - 1, 60);
        batchLimitBox.setHint(t("limit.short").copy().withStyle(ChatFormatting.DARK_GRAY));
        fieldBg(g, batchLimitBox);
        button(g, CX + 182, top - 1, CR - 4, top + 12, t("apply"),
                !batchPriorityBox.getValue().isEmpty() || !batchLimitBox.getValue().isEmpty(), () -> {
                    CompoundTag d = targets();
                    try {
                        if (!batchPriorityBox.getValue().isEmpty()
                                && !batchPriorityBox.getValue().equals("-"))
                            d.putInt("Priority", Integer.parseInt(batchPriorityBox.getValue()));
                        if (!batchLimitBox.getValue().isEmpty())
                            d.putInt("Limit", (int) Math.min(Integer.MAX_VALUE, Long.parseLong(batchLimitBox.getValue())));
                    } catch (NumberFormatException ignored) {
                        return;
                    }
                    send("device", d);
                    batchPriorityBox.setValue("");
                    batchLimitBox.setValue("");
                    setFocused(null);
                });

        int y = top + 17;
        // A flag shows as on only if every chosen device has it, so the toggle sends its inverse.
        // For example, if 2 of 3 devices have surge, it shows off and a click sets Surge true on
        // all three.
        boolean surge = chosen.stream().allMatch(ClientNetworks.Device::surge);
        boolean bypass = chosen.stream().allMatch(ClientNetworks.Device::bypass);
        boolean chunk = chosen.stream().allMatch(ClientNetworks.Device::chunk);
        toggle(g, CX + 4, y, surge, t("surge"), true,
                () -> { var d = targets(); d.putBoolean("Surge", !surge); send("device", d); },
                t("surge.tip"));
        toggle(g, CX + 68, y, bypass, t("bypass"), true,
                () -> { var d = targets(); d.putBoolean("Bypass", !bypass); send("device", d); },
                t("bypass.tip"));
        toggle(g, CX + 136, y, chunk, t("chunk"), true,
                () -> { var d = targets(); d.putBoolean("Chunk", !chunk); send("device", d); },
                t("chunk.tip"));
        // Disconnects every selected device, then clears the local selection without waiting for
        // the server.
        button(g, CR - 30, y - 3, CR - 4, y + 10, Component.literal("\u2715"), true, 0xF0524A,
                () -> { send("disconnect", targets()); selected.clear(); }, t("disconnect"));
    }

    // ===== Stats =====

    private void renderStats(GuiGraphics g) {
        if (needsNetwork(g)) return;
        ClientNetworks.Stats s = ClientNetworks.stats;
        // Until the first stats arrive only a loading hint is shown.
        if (s == null) {
            hint(g, t("hint.loading"), 85);
            return;
        }

        // ===== Gauges; the energy and device gauges show details on hover. =====
        int cols = 4;
        // Four 54-pixel gauges at a 57-pixel pitch span 32 to 32 + 3 * 57 + 54 = 257, exactly CX
        // to CR.
        int gw = 54;
        int gx = CX;
        Component[] gLabels = {t("stat.in"), t("stat.out"), t("stat.energy"), t("stat.devices")};
        Component[] gValues = {rate(s.in()), rate(s.out()), fe(s.energy()),
                Component.literal(String.valueOf(s.plugs() + s.points() + s.storages()))};
        int[] gColors = {Holo.IN, Holo.OUT, 0xFF000000 | Holo.lighten(accent(), 0.4F), Holo.TEXT};
        for (int i = 0; i < cols; i++) {
            int cx = gx + i * (gw + 3);
            card(g, cx, CY, cx + gw, CY + 26);
            fit(g, gLabels[i], cx + 3, CY + 3, gw - 6, Holo.MUTED);
            fit(g, gValues[i], cx + 3, CY + 14, gw - 6, gColors[i]);
        }
        // Tooltip-only regions: the devices gauge breaks the total down by kind, and the energy
        // gauge shows exact numbers with thousands separators.
        hit(gx + 3 * (gw + 3), CY, gx + 3 * (gw + 3) + gw, CY + 26, null,
                t("stat.devices.tip", s.plugs(), s.points(), s.storages()));
        hit(gx + 2 * (gw + 3), CY, gx + 2 * (gw + 3) + gw, CY + 26, null,
                Component.literal(String.format(Locale.ROOT, "%,d / %,d FE", s.energy(), s.capacity())));

        // ===== Flow / energy graph, switchable. =====
        int gy = CY + 31;
        // The legend matches the graph mode: two colour keys for flow, a plain label for energy.
        if (graphMode == 0) {
            g.fill(leftPos + CX, topPos + gy + 3, leftPos + CX + 6, topPos + gy + 6, Holo.IN);
            text(g, t("stat.in"), CX + 9, gy + 1, Holo.MUTED);
            int ox = 45 + font.width(t("stat.in"));
            g.fill(leftPos + ox, topPos + gy + 3, leftPos + ox + 6, topPos + gy + 6, Holo.OUT);
            text(g, t("stat.out"), ox + 9, gy + 1, Holo.MUTED);
        } else {
            text(g, t("stat.energy"), CX, gy + 1, Holo.MUTED);
        }
        button(g, CR - 88, gy - 2, CR - 46, gy + 9, t("graph.flow"), true,
                graphMode == 0 ? accent() : 0x505060, () -> graphMode = 0, null);
        button(g, CR - 44, gy - 2, CR, gy + 9, t("graph.energy"), true,
                graphMode == 1 ? accent() : 0x505060, () -> graphMode = 1, null);
        // The graph spans 72 pixels below the legend row.
        renderFlowGraph(g, gy + 12, gy + 84, graphMode == 1);

        // ===== Diagnostics. =====
        int ay = gy + 89;
        // Alerts and their colours are kept as two parallel lists with the same index.
        List<Component> alerts = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (!s.controller()) {
            alerts.add(t("alert.no_controller"));
            colors.add(Holo.BAD);
        }
        // Full and starving warnings appear only after more than 10 ticks in that state, so brief
        // spikes do not trigger them.
        if (s.fullTicks() > 10) {
            alerts.add(t("alert.full"));
            colors.add(Holo.WARN);
        }
        if (s.starvingTicks() > 10) {
            alerts.add(t("alert.starving"));
            colors.add(0xFFF09A3E);
        }
        if (s.outOfRange() > 0) {
            alerts.add(t("alert.range", s.outOfRange()));
            colors.add(Holo.WARN);
        }
        long unloaded = ClientNetworks.connections.stream().filter(d -> !d.loaded()).count();
        if (unloaded > 0) {
            alerts.add(t("alert.unloaded", unloaded));
            colors.add(Holo.MUTED);
        }
        // The no-source alert is raised only when a controller exists, since a missing controller
        // already has its own alert.
        if (s.plugs() == 0 && s.storages() == 0 && s.controller()) {
            alerts.add(t("alert.no_source"));
            colors.add(Holo.WARN);
        }
        // An empty list is replaced by a single all-clear line, so the area is never blank.
        if (alerts.isEmpty()) {
            alerts.add(t("alert.ok"));
            colors.add(Holo.GOOD);
        }
        // Lines start at gy + 89 = 145 with a 10-pixel pitch and must begin above CB - 6 = 193.
        // Lines at 145 through 185 fit, so at most five alerts are drawn.
        for (int i = 0; i < alerts.size() && ay + i * 10 < CB - 6; i++) {
            g.fill(leftPos + CX + 1, topPos + ay + i * 10 + 2, leftPos + CX + 5, topPos + ay + i * 10 + 6,
                    colors.get(i));
            fit(g, alerts.get(i), CX + 9, ay + i * 10, CR - CX - 10, colors.get(i));
        }
    }

    // ===== Members =====

    private void renderMembers(GuiGraphics g) {
        if (needsNetwork(g)) return;
        ClientNetworks.Net net = ClientNetworks.network;
        NetworkRole me = net.role();

        icon(g, securityIcon(net.security()), CX, CY - 3, 0xD0D0E0);
        text(g, t("security").copy().append(": ").append(securityName(net.security())), CX + 18, CY + 1, Holo.TEXT);
        textRight(g, t("you_are", roleName(me)), CR, CY + 1, 0xFF000000 | roleColor(me));

        // ===== List, sorted by role then name. =====
        List<ClientNetworks.Member> members = new ArrayList<>(ClientNetworks.members);
        // Sorts a copy by role ordinal, then by name, leaving ClientNetworks.members unchanged.
        members.sort(Comparator.comparingInt((ClientNetworks.Member m) -> m.role().ordinal())
                .thenComparing(ClientNetworks.Member::name));
        int listTop = CY + 14;
        int listBottom = CB - 20;
        int rowH = 16;
        // From CY + 14 = 39 to CB - 20 = 179 with 16-pixel rows gives 8 rows; the leftover 12
        // pixels are cut off by setList.
        int rows = (listBottom - listTop) / rowH;
        setList(CX, listTop, CR, listTop + rows * rowH, rows, members.size());

        int first = scroll[TAB_MEMBERS];
        UUID self = minecraft != null && minecraft.player != null ? minecraft.player.getUUID() : null;
        for (int i = 0; i < rows && first + i < members.size(); i++) {
            ClientNetworks.Member member = members.get(first + i);
            int y = listTop + i * rowH;
            g.fill(leftPos + CX, topPos + y, leftPos + CR - 6, topPos + y + rowH - 1, 0x40000000);
            g.fill(leftPos + CX + 1, topPos + y + 1, leftPos + CX + 3, topPos + y + rowH - 2,
                    0xFF000000 | roleColor(member.role()));
            // The player's own row is marked with a star, matched by UUID. self is null without a
            // player, so no row matches.
            boolean isSelf = member.id().equals(self);
            fit(g, Component.literal(member.name() + (isSelf ? " \u2605" : "")), CX + 7, y + 4, 90, Holo.TEXT);
            text(g, roleName(member.role()), CX + 102, y + 4, 0xFF000000 | roleColor(member.role()));

            // Per-row actions, rightmost first.
            if (member.role() != NetworkRole.OWNER) {
                int ax = CR - 22;
                // Admins can only be removed by the owner; users by any admin.
                boolean manageable = member.role() == NetworkRole.ADMIN
                        ? me == NetworkRole.OWNER : me.atLeast(NetworkRole.ADMIN);
                if (manageable) {
                    button(g, ax, y + 1, ax + 14, y + 14, Component.literal("\u2715"), true, 0xF0524A,
                            () -> role(member, NetworkRole.NONE), t("member.remove"));
                    ax -= 16;
                }
                // Only the owner can promote, demote or transfer ownership. Promote and demote
                // flip between USER and ADMIN.
                if (me == NetworkRole.OWNER) {
                    boolean admin = member.role() == NetworkRole.ADMIN;
                    button(g, ax, y + 1, ax + 14, y + 14, Component.literal(admin ? "\u25bc" : "\u25b2"), true, accent(),
                            () -> role(member, admin ? NetworkRole.USER : NetworkRole.ADMIN),
                            t(admin ? "member.demote" : "member.promote"));
                    ax -= 16;
                    button(g, ax, y + 1, ax + 14, y + 14, Component.literal("\u265b"), true, 0xF2C53D,
                            () -> role(member, NetworkRole.OWNER), t("member.transfer"));
                }
            }
        }
        scrollBar(g);

        // ===== Add member / leave. =====
        int ay = CB - 16;
        // The leave button appears for any member except the owner, who cannot leave this way.
        boolean isMember = self != null && ClientNetworks.members.stream()
                .anyMatch(m -> m.id().equals(self) && m.role() != NetworkRole.OWNER);
        // The add field and button are only for players who can edit the network; the button needs
        // a non-blank name.
        if (net.canEdit()) {
            place(memberBox, CX, ay, 120);
            memberBox.setHint(t("member.name").copy().withStyle(ChatFormatting.DARK_GRAY));
            fieldBg(g, memberBox);
            button(g, CX + 124, ay, CX + 184, ay + 14, t("member.add"),
                    !memberBox.getValue().isBlank(), this::addMember);
        }
        if (isMember)
            button(g, CR - 44, ay, CR, ay + 14, t("member.leave"), true, 0xF0524A, () -> {
                var d = tag();
                d.putInt("Network", net.id());
                // Leaving is sent as a role change of the player's own UUID to NONE.
                d.putUUID("Id", self);
                d.putInt("Role", NetworkRole.NONE.ordinal());
                send("member_role", d);
            }, null);
    }

    /**
     * Invites a player by name to the watched network. Blank input or no watched network sends
     * nothing.
     */
    private void addMember() {
        ClientNetworks.Net net = ClientNetworks.network;
        if (net == null || memberBox.getValue().isBlank()) return;
        CompoundTag d = tag();
        d.putInt("Network", net.id());
        d.putString("Name", memberBox.getValue().strip());
        send("member_add", d);
        memberBox.setValue("");
        setFocused(null);
    }

    /**
     * One operation covers every membership change; the role is sent by ordinal, so server and
     * client must agree on NetworkRole's order.
     */
    private void role(ClientNetworks.Member member, NetworkRole role) {
        ClientNetworks.Net net = ClientNetworks.network;
        if (net == null) return;
        CompoundTag d = tag();
        d.putInt("Network", net.id());
        d.putUUID("Id", member.id());
        d.putInt("Role", role.ordinal());
        send("member_role", d);
    }

    // ===== Settings =====

    private void renderSettings(GuiGraphics g) {
        if (needsNetwork(g)) return;
        ClientNetworks.Net net = ClientNetworks.network;

        // Non-editors get only a lock and a notice; the whole settings form requires edit rights.
        if (!net.canEdit()) {
            icon(g, Holo.ICON_LOCK, 136, 65, 0x8E89A6);
            hint(g, t("hint.admin_only"), 87);
            return;
        }

        // ===== Name. =====
        text(g, t("name"), CX + 2, CY + 4, Holo.MUTED);
        place(settingsNameBox, CX + 58, CY, 136);
        sync(settingsNameBox, net.name());
        fieldBg(g, settingsNameBox);
        // Sends the name box value as the network Name and drops focus so sync can reflect the
        // result.
        button(g, CR - 27, CY, CR, CY + 14, t("ok"), true,
                () -> { var d = edit(net); d.putString("Name", settingsNameBox.getValue()); send("edit", d); setFocused(null); });

        // ===== Colour: swatches + hex. =====
        text(g, t("color"), CX + 2, CY + 24, Holo.MUTED);
        // Clicking a swatch applies the colour at once, unlike the create form which only stores
        // it.
        palette(g, CX + 58, CY + 20, net.rgb(), rgb -> {
            var d = edit(net);
            d.putInt("Rgb", rgb);
            send("edit", d);
        });
        place(hexBox, CX + 182, CY + 20, 43);
        // The hex box mirrors the current colour as "#RRGGBB" in uppercase while not focused.
        sync(hexBox, String.format(Locale.ROOT, "#%06X", net.rgb()));
        fieldBg(g, hexBox);
        button(g, CX + 182, CY + 36, CR, CY + 48, t("ok"), true, this::applyHex);

        // ===== Security, with a password field when password-protected. =====
        int security = settingsSecurity < 0 ? net.security() : settingsSecurity;
        text(g, t("security"), CX + 2, CY + 60, Holo.MUTED);
        securityButtons(g, CX + 58, CY + 56, security, value -> settingsSecurity = value, net.rgb());
        boolean changed = security != net.security();
        if (security == NetworkInfo.PASSWORD) {
            text(g, t("password"), CX + 2, CY + 78, Holo.MUTED);
            place(settingsPasswordBox, CX + 58, CY + 74, 136);
            // When a password already exists the hint says it will be kept, so an empty field
            // means no password change.
            settingsPasswordBox.setHint((net.hasPassword() ? t("password.keep") : t("password")).copy()
                    .withStyle(ChatFormatting.DARK_GRAY));
            fieldBg(g, settingsPasswordBox);
        }
        boolean ok = security != 1 || net.hasPassword() || !settingsPasswordBox.getValue().isEmpty();
        // Apply is needed when the mode changed or when a new password is typed for password mode.
        boolean dirty = changed || (security == NetworkInfo.PASSWORD && !settingsPasswordBox.getValue().isEmpty());
        button(g, CR - 27, CY + 74, CR, CY + 88, t("apply"), ok && dirty, () -> {
            var d = edit(net);
            d.putInt("Security", security);
            d.putString("Password", settingsPasswordBox.getValue());
            send("edit", d);
            settingsPasswordBox.setValue("");
            // Resetting the pending choice makes the buttons follow the network's value again
            // after the server update.
            settingsSecurity = -1;
        });

        // ===== Ownership + danger zone. =====
        card(g, CX, CY + 94, CR, CY + 122);
        text(g, t("owner", net.owner()), CX + 5, CY + 98, Holo.TEXT);
        text(g, Component.literal("ID #" + net.id()), CX + 5, CY + 109, Holo.MUTED);
        textRight(g, t("devices_count", ClientNetworks.connections.size()), CR - 5, CY + 109, Holo.MUTED);

        // Only the owner sees the delete area; it uses the same two-step button as the network
        // list.
        if (net.role() == NetworkRole.OWNER) {
            Holo.card(g, leftPos + CX, topPos + CB - 26, leftPos + CR, topPos + CB, 0xF0524A);
            text(g, t("danger"), CX + 5, CB - 17, Holo.BAD);
            deleteButton(g, CR - 110, CB - 21, CR - 5, CB - 5, net);
        }
    }

    /** Two-step delete: the first click arms, a second one within 3 s confirms. */
    private void deleteButton(GuiGraphics g, int x1, int y1, int x2, int y2, ClientNetworks.Net net) {
        boolean armed = System.currentTimeMillis() < deleteConfirmUntil;
        button(g, x1, y1, x2, y2, armed ? t("delete.confirm") : t("delete"), true, 0xF0524A, () -> {
            if (System.currentTimeMillis() < deleteConfirmUntil) {
                send("delete", edit(net));
                deleteConfirmUntil = 0;
            } else deleteConfirmUntil = System.currentTimeMillis() + 3000;
        }, t("delete.tip"));
    }

    /**
     * Base tag for every network-level action: just the network id. Callers add the fields they
     * change.
     */
    private static CompoundTag edit(ClientNetworks.Net net) {
        CompoundTag d = new CompoundTag();
        d.putInt("Network", net.id());
        return d;
    }

    /**
     * Removes every '#' and needs exactly six hex digits. For example "#1A2B3C" becomes 0x1A2B3C;
     * shorter input sends nothing and keeps focus.
     */
    private void applyHex() {
        ClientNetworks.Net net = ClientNetworks.network;
        String value = hexBox.getValue().replace("#", "");
        if (net == null || value.length() != 6) return;
        try {
            var d = edit(net);
            d.putInt("Rgb", Integer.parseInt(value, 16));
            send("edit", d);
            setFocused(null);
        } catch (NumberFormatException ignored) {}
    }

    // ===== Wireless slots =====

    private void renderWireless(GuiGraphics g) {
        // ===== Explanation. =====
        var lines = font.split(t("wireless.intro"), 221);
        // Shows at most three wrapped lines of the explanation so the card below keeps its
        // position.
        for (int i = 0; i < lines.size() && i < 3; i++)
            g.drawString(font, lines.get(i), leftPos + CX + 2, topPos + CY + i * 10, Holo.MUTED, false);

        // ===== Active wireless feed. =====
        int y = CY + 34;
        card(g, CX, y, CR, y + 30);
        icon(g, Holo.ICON_WIRELESS, CX + 4, y + 7, Holo.lighten(accent(), 0.3F));
        // The active wireless network may differ from the watched one; an unknown id shows the
        // "off" label.
        ClientNetworks.Net active = ClientNetworks.byId(ClientNetworks.wirelessNetwork);
        text(g, t("wireless.active"), CX + 24, y + 5, Holo.MUTED);
        fit(g, active == null ? t("wireless.off") : Component.literal(active.name()), CX + 24, y + 16, 120,
                active == null ? Holo.MUTED : 0xFF000000 | Holo.lighten(active.rgb(), 0.4F));

        ClientNetworks.Net net = ClientNetworks.network;
        int flags = ClientNetworks.wirelessFlags;
        // Wireless can only be switched for a watched network the player can use.
        if (net != null && net.canUse()) {
            boolean on = ClientNetworks.wirelessNetwork == net.id();
            button(g, CR - 80, y + 8, CR - 5, y + 22, on ? t("wireless.disable") : t("wireless.enable"),
                    true, on ? 0xF0524A : accent(), () -> {
                        var d = tag();
                        // Disabling sends -1 as the network, while enabling sends the watched id.
                        // Flags fall back to a fixed default mask when none are set.
                        d.putInt("Network", on ? -1 : net.id());
                        d.putInt("Flags", flags == 0 ? 13 : flags);
                        send("wireless", d);
                    }, on ? null : t("wireless.enable.tip", net.name()));
        } else {
            hint(g, t("hint.select"), y + 34);
        }

        // ===== Slot selection. =====
        y += 38;
        text(g, t("wireless.slots"), CX + 2, y, Holo.TEXT);
        String[] names = {"hotbar", "inventory", "armor", "offhand"};
        int[] masks = {EntropyNetworks.WIRELESS_HOTBAR, EntropyNetworks.WIRELESS_INVENTORY, EntropyNetworks.WIRELESS_ARMOR,
                EntropyNetworks.WIRELESS_OFFHAND};
        // The slot toggles are disabled while no wireless network is active, since the flags only
        // apply to an active feed.
        boolean wireless = ClientNetworks.wirelessNetwork > 0;
        for (int i = 0; i < names.length; i++) {
            int mask = masks[i];
            // Two toggles per row, 110 pixels apart: the first two on the first row, the other two
            // 14 pixels lower.
            int tx = CX + 4 + (i % 2) * 110;
            int ty = y + 14 + (i / 2) * 14;
            toggle(g, tx, ty, (flags & mask) != 0, t("wireless." + names[i]), wireless, () -> {
                var d = tag();
                d.putInt("Network", ClientNetworks.wirelessNetwork);
                // XOR flips just this slot's bit and keeps the others. For example flags 0b0101
                // with mask 0b0100 become 0b0001.
                d.putInt("Flags", flags ^ mask);
                send("wireless", d);
            }, null);
        }
        hint(g, t("wireless.note"), y + 48);
    }

    // ===== Scrolling =====

    private void setList(int x1, int y1, int x2, int y2, int rows, int total) {
        listX1 = x1;
        listY1 = y1;
        listX2 = x2;
        listY2 = y2;
        listRows = rows;
        listTotal = total;
        scroll[tab] = Math.clamp(scroll[tab], 0, Math.max(0, total - rows));
    }

    private void scrollBar(GuiGraphics g) {
        // No bar when everything fits or when no list was set this frame.
        if (listTotal <= listRows || listRows <= 0) return;
        int x = leftPos + listX2 - 4;
        int top = topPos + listY1;
        int height = listY2 - listY1;
        g.fill(x, top, x + 3, top + height, 0x60000000);
        // The handle is proportional to the visible share, at least 8 pixels. For 20 entries and 8
        // rows over 128 pixels it is 128 * 8 / 20 = 51, and at the last scroll position 12 it sits
        // at offset (128 - 51) * 12 / 12 = 77.
        int handle = Math.max(8, height * listRows / listTotal);
        int offset = (height - handle) * scroll[tab] / Math.max(1, listTotal - listRows);
        g.fill(x, top + offset, x + 3, top + offset + handle, Holo.alpha(Holo.lighten(accent(), 0.3F), 0xD0));
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Wheel input scrolls only while the cursor is over the list drawn this frame; otherwise
        // it goes to the default handling.
        if (listRows > 0 && Holo.inside(mx, my, leftPos + listX1, topPos + listY1, leftPos + listX2, topPos + listY2)) {
            // The sign of the wheel delta moves one row per event, and wheel-up, a positive delta,
            // moves toward the top.
            scroll[tab] = Math.clamp(scroll[tab] - (int) Math.signum(sy), 0, Math.max(0, listTotal - listRows));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    // ===== Input =====

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // A click inside an edit field's frame focuses it; a right click also clears it.
        for (EditBox box : boxes) {
            if (!box.visible) continue;
            // The same 3-pixel frame that fieldBg draws, so a click anywhere on the drawn field
            // focuses it.
            if (Holo.inside(mx, my, box.getX() - 3, box.getY() - 3, box.getX() + box.getWidth() + 3, box.getY() + 11)) {
                // A right click empties the field before focusing it.
                if (button == 1) box.setValue("");
                setFocused(box);
                box.setFocused(true);
                // Only one box stays focused, so key input reaches a single field.
                boxes.stream().filter(b -> b != box).forEach(b -> b.setFocused(false));
                // The box's own hit area is only about 10 pixels tall, so the y passed on is
                // clamped to its last line. The cursor is then placed even for clicks on the lower
                // part of the frame.
                box.mouseClicked(mx, Math.min(my, box.getY() + 9), 0);
                return true;
            }
        }
        // Only left clicks trigger regions. Tooltip-only regions, with a null action, are skipped,
        // so the search continues to regions beneath.
        if (button == 0) {
            for (int i = hits.size() - 1; i >= 0; i--) {
                Hit hit = hits.get(i);
                if (Holo.inside(mx, my, hit.x1(), hit.y1(), hit.x2(), hit.y2()) && hit.action() != null) {
                    // Focus is dropped before the action runs, so an action that reads or resets a
                    // box sees it unfocused.
                    boxes.forEach(b -> b.setFocused(false));
                    setFocused(null);
                    if (minecraft != null)
                        minecraft.getSoundManager().play(SimpleSoundInstance
                                .forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    hit.action().run();
                    return true;
                }
            }
        }
        // A click on empty space unfocuses every field and then goes to the normal container
        // handling, such as slots.
        boxes.forEach(b -> b.setFocused(false));
        setFocused(null);
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        GuiEventListener focus = getFocused();
        // While a visible field has focus, every key is consumed here and never reaches the
        // container. Keys such as the inventory key therefore type text instead of closing the
        // screen.
        if (focus instanceof EditBox box && box.visible && box.isFocused()) {
            // 256 is GLFW's Escape: it leaves the field rather than closing the screen. 257 and
            // 335 are Enter and keypad Enter.
            if (key == 256) {
                box.setFocused(false);
                setFocused(null);
            } else if (key == 257 || key == 335) {
                submit(box);
            } else {
                box.keyPressed(key, scan, mods);
            }
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    /** ENTER applies the focused field. */
    private void submit(EditBox box) {
        ClientNetworks.Net net = ClientNetworks.network;
        if (box == nameBox) {
            CompoundTag d = tag();
            d.putString("Name", nameBox.getValue());
            editDevice(d);
        } else if (box == limitBox) {
            applyLimit();
        } else if (box == memberBox) {
            addMember();
        } else if (box == hexBox) {
            applyHex();
        } else if (box == settingsNameBox && net != null) {
            CompoundTag d = edit(net);
            d.putString("Name", settingsNameBox.getValue());
            send("edit", d);
        }
        box.setFocused(false);
        setFocused(null);
    }

    @Override
    public void removed() {
        super.removed();
        lastTab = tab;
    }

    /** Local callback type for the palette row. */
    private interface IntAction {
        void run(int value);
    }
}
