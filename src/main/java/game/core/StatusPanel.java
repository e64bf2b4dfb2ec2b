/*
 * Draws the status widgets of an item-offer interface and keeps the shared price, count and total
 * labels in step. The draw methods take a widget's RenderState and a screen position: drawItemSlot
 * maps a slot id to its offer widget through offerIdOf and paints either a progress bar or the
 * item's name and amounts, while drawInfoPanel, drawSelected and drawFocused paint the detail view
 * and also set the shared name text in widget 51890. select and selectItem record an item, reset
 * the inputs and send opcode 149 with the item id through the client's packet buffer. setPrice and
 * setCount write formatted text into paired widgets and then call refreshLabels, which derives the
 * total. All state is static and shared by every caller.
 */
package game.core;

import java.text.DecimalFormat;

public final class StatusPanel {

    /**
     * Filled once by the static block; the draw and label methods pick texts from it by fixed
     * index, from 0 to 21.
     */
    private static final String[] labels;
    /**
     * Count saved by refreshLabels when count times price exceeds the int range; setPrice copies a
     * positive value back into count, and setCount clears it.
     */
    public static int heldCount;
    public static int price;
    /**
     * Besides real quantities, -2 and -1 act as markers that show labels[12] and labels[11] in
     * place of a number.
     */
    public static int count;
    public static boolean active;
    /**
     * Item drawn by drawFocused; zero or less means nothing is focused, and clearAll sets it to
     * -1.
     */
    public static int focusId;
    public static int selectedId;
    /**
     * Phase of the empty-slot pulse, moved by advanceTick; paused is true while it counts down.
     */
    private static int tick;
    private static boolean paused;
    public static boolean guard;

    /**
     * Odd slot ids draw a progress bar, item sprite and status title; even ids draw the wrapped
     * item name, total and unit price. With no offer item, the slot either shows a membership lock
     * or is hidden.
     */
    public static void drawItemSlot(GameClient client, RenderState model, int x, int y) {
        boolean g = guard;
        RenderState offer = RenderState.byId[offerIdOf(model.id)];
        // Both slots of a pair share one offer widget, e.g. 51003 draws the bar and 51004 the
        // price text for offer 51560.
        boolean showsBar = model.id % 2 != 0;
        boolean showsPrice = model.id % 2 == 0;
        int width = 140;
        int height = 109;
        int cx = x - 10;
        int cy = y - 40;
        // values[2] is used as the completed amount and values[1] as the total; both are 0 when
        // there is no offer widget.
        long done = offer == null ? 0L : offer.values[2];
        long total = offer == null ? 0L : offer.values[1];
        // Cleared on every slot draw; the detail draw methods set it again afterwards.
        RenderState.byId[51890].text = "";
        if (offer != null && offer.values[0] > 0) {
            model.shown = true;
            boolean isEquipped = offer.state == 1;
            int itemId = offer.values[0];
            if (showsBar) {
                // Hover is tested only on bar slots, over a box 140 wide from cx and from cy + 20
                // to cy + 109.
                model.hovered = client.mouseX >= cx && client.mouseX <= cx + width
                        && client.mouseY >= cy + 20 && client.mouseY <= cy + height;
                int progress = 127;
                int barColor = 16711680;
                if (offer.state > 0 && total > 0) {
                    // Scales progress to 0..127: done 50 of total 100 gives 127*50/100 = 63, then
                    // 63*127/127 = 63, which is orange; red stays below 30 and green needs the
                    // full 127.
                    progress = (int) (127L * done / total * 127L) / 127;
                    if (progress >= 127) barColor = 65280;
                    else if (progress >= 30) barColor = 16757248;
                }
                int shadeAlpha = 70;
                // Layers, in order: dark backing, coloured fill up to progress, shaded strips
                // along the top and left edges, then the outline.
                Painter.fillShadowRect(x - 8, y + 39, 127, 12, 0, 80);
                Painter.fillShadowRect(x - 8, y + 39, progress, 12, barColor, 180);
                Painter.fillShadowRect(x - 8 + 4, y + 39, 127 - 4, 3, 0, shadeAlpha);
                Painter.fillShadowRect(x - 8, y + 39, 4, 12, 0, shadeAlpha);
                Painter.drawRect(x - 8, y + 38, 127, 14, 0);
                if (itemId > 0) {
                    int offset = 0;
                    ItemLoader def = ItemLoader.forId(itemId);
                    // When the definition has a note template, the sprite is drawn from its noteId
                    // instead of the item id.
                    int noteId = def.noteTemplate == -1 ? itemId : def.noteId;
                    Position sprite = ItemLoader.getSprite(noteId, done, 0, null);
                    if (sprite != null) {
                        Position itemFrame = Sprites.definitions[218];
                        itemFrame.drawAt(x - 5, y - 15 + offset);
                        sprite.drawAt(x - 5 + 2, y - 15 + offset + 2);
                    }
                }
                // State 0 shows labels[5], state 1 shows labels[2], and any other state labels[0].
                String status = offer.state == 0 ? labels[5] : !isEquipped ? labels[0] : labels[2];
                client.titleFont.drawCentered(status, x + 55, y - 28, 13408256, 1);
            } else if (showsPrice) {
                FontRenderer2 font = client.smallFont;
                String itemName = ItemLoader.forId(itemId).name;
                // For these ids the first five characters of the name are dropped, so the name
                // must have at least five characters.
                if (itemId == 13255 || itemId == 13256 || itemId == 22315 || itemId == 22317 || itemId == 22319 || itemId == 2542 || itemId == 2544 || itemId == 2546)
                    itemName = itemName.substring(5, itemName.length());
                String[] text = TextWrapper.wrap(font, itemName, 75);
                String unitPrice = client.numberFormat.format(offer.price);
                // Totals under 100,000 are shown as plain digits, larger ones through
                // formatAmount.
                String totalText = offer.values[1] < 100_000 ? offer.values[1] + "" : client.formatAmount(offer.values[1]);
                int nameColor = 16750623;
                int totalColor = client.amountColor(offer.values[1]);
                int unitPriceColor = 12171349;
                int dy = y - 5;
                for (String t : text) {
                    font.drawString(t, x - 22, dy, nameColor, 1);
                    dy += font.lineHeight;
                }
                font.drawString(totalText, x - 63, y - 2, totalColor, 1);
                // Sits below the wrapped name block, one line height further down for each wrapped
                // line.
                font.drawString(unitPrice + labels[4], x - 23, y + text.length * font.lineHeight, unitPriceColor, 1);
            }
            if (model.hovered) {
                // A price slot never updates hovered itself, so it shows whatever value
                // model.hovered already holds.
                Painter.fillShadowRect(cx - 2, cy + 20, 135, 83, 16777215, 30);
            }
            // Returning here leaves the code below to slots whose offer is missing or has an item
            // id of zero or less.
            return;
        }
        // Slots from 51011 upward need membership; for a non-member they show labels[7] and the
        // dimmed two-line notice.
        boolean membersSlot = model.id >= 51011;
        if (showsBar) {
            String status = membersSlot && !client.isMembers() ? labels[7] : labels[3];
            client.titleFont.drawCentered(status, x + 55, y - 28, 16750623, 1);
        }
        if (membersSlot && !client.isMembers()) {
            // locked slot: dim it and show the two-line notice
            if (showsBar) {
                int textY = y + 17;
                String firstLine = labels[1];
                String secondLine = labels[6];
                Painter.fillShadowRect(cx - 5, cy - 6, 140, 111, 0, 180);
                client.smallFont.drawCentered(firstLine, x + 55, textY, 16750623, 1);
                client.smallFont.drawCentered(secondLine, x + 55, textY + client.smallFont.lineHeight, 16750623, 1);
            }
            model.shown = true;
            return;
        }
        // An empty, unlocked slot is hidden.
        model.shown = false;
        if (!Config2.trackingEnabled) {
            return;
        }
        // Reached only for an empty unlocked slot while tracking is on, and sets guard to the
        // opposite of its value on entry.
        guard = !g;
    }

    /**
     * Draws the detail view of one offer: a 320-wide progress bar, the item sprite, a status
     * title, a coin icon beside the count widget 51806, and the done and value lines. With no item
     * (id -1) and guard unset, it reopens interface 51000 and clears all state.
     */
    public static void drawInfoPanel(GameClient client, RenderState model, int x, int y) {
        boolean g = guard;
        long done = model == null ? 0 : model.values[2];
        long total = model == null ? 0 : model.values[1];
        boolean isEquipped = model.state == 1;
        int itemId = model.values[0];
        if (g || itemId != -1) {
            int w = 320;
            int offsetY = -14;
            int height = 12;
            int barColor = 16711680;
            if (model.state > 0 && total > 0) {
                // Same scaling as the slot bar on 0..320: done 1 of total 4 gives 320*1/4 = 80,
                // exactly the orange threshold.
                w = (int) (320L * done / total * 320L) / 320;
                if (w >= 320) barColor = 65280;
                else if (w >= 80) barColor = 16757248;
            }
            Painter.fillShadowRect(x - 345, y + 39 + offsetY, 320, height, 0, 80);
            Painter.fillShadowRect(x - 345, y + 39 + offsetY, w, height, barColor, 180);
            int transparency = 70;
            Painter.fillShadowRect(x - 345 + 6, y + 39 + offsetY, 320 - 6, 3, 0, transparency);
            Painter.fillShadowRect(x - 345, y + 39 + offsetY, 6, height, 0, transparency);
            Painter.drawRect(x - 345, y + 38 + offsetY, 320, height + 2, 0);
            ItemLoader def = ItemLoader.forId(itemId);
            if (itemId > 0) {
                // offsetY is reused: for an item id of zero or less it keeps -14, so the title
                // lands at y + 14 - 15 = y - 1.
                offsetY = 182;
                int border = 0;
                Position sprite = ItemLoader.getSprite(itemId, done, border, null);
                if (sprite != null) {
                    Position itemFrame = Sprites.definitions[218];
                    itemFrame.drawAt(x - 310, y - offsetY);
                    sprite.drawAt(x - 310 + 2, y - offsetY + 2);
                }
            }
            // State 0 shows labels[5], state 1 labels[15], and any other state labels[21].
            String name = model.state == 0 ? labels[5] : isEquipped ? labels[15] : labels[21];
            client.titleFont.drawCentered(name, x - 290, y - offsetY - 15, 13408256, 1);
            // The coin icon follows the width of the count text: 55 or more shifts it right by 20,
            // 50 to 54 by 30; a width of 52 puts it at x - 312.
            int namePriceWidth = RenderState.byId[51806].font.stringWidth(RenderState.byId[51806].text);
            Position coins = Sprites.definitions[178];
            coins.drawAt(x - namePriceWidth - 290 + (namePriceWidth >= 55 ? 20 : (namePriceWidth >= 50 ? 30 : 0)), y - 143);
            if (def.name != null) {
                RenderState.byId[51890].text = !g && def.noteTemplate != -1 ? ItemLoader.forId(def.noteId).name : def.name;
            }
            FontRenderer2 font = client.smallFont;
            String equippedText = isEquipped ? labels[18] : labels[17];
            int x2 = x - 185;
            int y2 = y + 3;
            int equipPriceColor = 9600859;
            String doneText = labels[20] + equippedText + labels[14] + client.numberFormat.format(done);
            font.drawCentered(doneText, x2, y2, equipPriceColor, 1);
            // done is a long, so done times price is computed without int overflow.
            String value = labels[16] + client.numberFormat.format(done * model.price) + labels[19];
            int valueColor = 9600859;
            font.drawCentered(value, x - 185, y + 3 + font.lineHeight + 2, valueColor, 1);
            // Widget 51507 is shown only while the offer state is 0.
            RenderState.byId[51507].shown = model.state == 0;
        } else {
            client.openInterface(51000);
            clearAll();
        }
    }

    /**
     * Draws the selected item's sprite at a fixed offset and names it in widget 51890, using the
     * note's name for a noted item when guard is unset.
     */
    public static void drawSelected(GameClient client, RenderState model, int x, int y) {
        if (guard || selectedId > 0) {
            Position sprite = ItemLoader.getSprite(selectedId, 1, 0, null);
            if (guard || sprite != null)
                sprite.drawAt(x - 83, y - 168);
            ItemLoader def = ItemLoader.forId(selectedId);
            if (def.name != null)
                RenderState.byId[51890].text = !guard && def.noteTemplate != -1 ? ItemLoader.forId(def.noteId).name : def.name;
        }
    }

    /**
     * Advances the pulse on every call; with nothing focused it draws a pulsing frame and hides
     * widget 51829.
     */
    public static void drawFocused(GameClient client, RenderState model, int x, int y) {
        advanceTick();
        if (focusId <= 0) {
            // nothing focused: pulse the empty slot
            Painter.drawFrame(x - 3, y - 4, 38, 34, 16764928, tick, true, false);
            RenderState.byId[51829].shown = false;
            return;
        }
        Position sprite = ItemLoader.getSprite(focusId, 1L, 0, null);
        if (sprite != null) {
            // The sprite is shifted left and up by a twelfth of its size.
            sprite.drawAt(x - sprite.width / 12 + 1, y - sprite.height / 12);
        }
        RenderState.byId[51829].shown = true;
        ItemLoader def = ItemLoader.forId(focusId);
        if (def.name != null) {
            RenderState.byId[51890].text = def.noteTemplate != -1 ? ItemLoader.forId(def.noteId).name : def.name;
        }
    }

    /**
     * Steps tick up to 50 and back down, reversing at each end: after successive calls it reads 1
     * … 49, 49, 48 … 1, 1, 2, so each end value repeats once.
     */
    private static void advanceTick() {
        tick += paused ? -1 : 1;
        if (paused ? tick > 0 : tick < 50) return;
        paused = !paused;
        tick += paused ? -1 : 1;
    }

    /**
     * Does nothing under guard. An item with no name, an untradeable one (except 19780), or one
     * SearchBox blocks shows labels[10]; otherwise it becomes selectedId, the inputs reset to
     * price 1 and count -2, the description fills widget 51808, and the id is sent to the server.
     */
    public static void select(int itemId) {
        boolean g = guard;
        ItemLoader def = ItemLoader.forId(itemId);
        if (g) {
            return;
        }
        boolean blocked = def.name == null
                || (ItemLoader.untradeable[def.id] && def.id != 19780)
                || SearchBox.isBlocked(def);
        if (!blocked) {
            selectedId = itemId;
            // reset sets price and count to 0 first, so the setPrice(1) and setCount(-2) after it
            // set the defaults, and setCount clears any held count.
            reset();
            SearchBox.query = "";
            SearchBox.apply(SearchBox.query);
            setPrice(1);
            setCount(-2);
            if (def.description != null) {
                RenderState model = RenderState.byId[51808];
                // Wrapped to width 230, with labels[9] appended after each line.
                String[] desc = TextWrapper.wrap(model.font, def.description, 230);
                StringBuilder sb = new StringBuilder();
                for (String line : desc) {
                    sb.append(line + labels[9]);
                }
                model.text = sb.toString();
            }
            Buffer buffer = GameClient.getInstance().packets;
            // Packet layout: opcode 149 followed by the item id as an int.
            buffer.writeOpcode(149);
            buffer.writeInt(itemId);
            return;
        }
        GameClient.getInstance().showMessage(labels[10]);
    }

    /**
     * Like select, but it sets focusId, skips the tradeability checks and puts labels[8] in the
     * description widget rather than the wrapped text.
     */
    public static void selectItem(int itemId) {
        focusId = itemId;
        reset();
        SearchBox.query = "";
        SearchBox.apply(SearchBox.query);
        ItemLoader def = ItemLoader.forId(itemId);
        setPrice(1);
        setCount(-2);
        if (def.description != null) {
            RenderState.byId[51808].text = labels[8];
        }
        Buffer buffer = GameClient.getInstance().packets;
        buffer.writeOpcode(149);
        buffer.writeInt(itemId);
    }

    /**
     * Resets price and count to 0, which also sets the total to 0, and empties the name and
     * description widgets.
     */
    public static void reset() {
        active = false;
        setPrice(0);
        setCount(0);
        RenderState.byId[51890].text = "";
        RenderState.byId[51808].text = "";
    }

    /**
     * Pairs of neighbouring slot ids share an offer widget, from 51003/51004 to 51560 up to
     * 51013/51014 to 51565; other ids give -1, and under guard the id comes back unchanged.
     */
    public static int offerIdOf(int slotId) {
        if (guard) {
            return slotId;
        }
        switch (slotId) {
            case 51003: case 51004:
                return 51560;
            case 51005: case 51006:
                return 51561;
            case 51007: case 51008:
                return 51562;
            case 51009: case 51010:
                return 51563;
            case 51011: case 51012:
                return 51564;
            case 51013: case 51014:
                return 51565;
            default:
                return -1;
        }
    }

    /**
     * The sum is taken as a long and capped at the int maximum: price 2,147,483,000 plus 1,000
     * gives 2,147,483,647. Negative sums reach setPrice, which raises them to 0 unless guard is
     * set.
     */
    public static void addClamped(long amount) {
        long sum = price + amount;
        int value = sum > 2147483647L ? 2147483647 : (int) sum;
        setPrice(value);
    }

    /**
     * Outside guard, negative values become 0, and a positive held count is copied back into count
     * before refreshLabels recomputes the total; under guard price takes heldCount. The widgets
     * show the passed value either way.
     */
    public static void setPrice(int value) {
        boolean g = guard;
        if (!g && value < 0)
            value = 0;
        // The default DecimalFormat groups digits in the default locale's style.
        DecimalFormat df = new DecimalFormat();
        if (!g && heldCount > 0)
            count = heldCount;
        price = g ? heldCount : value;
        RenderState.byId[51805].text = df.format(value);
        RenderState.byId[51855].text = df.format(value);
        refreshLabels();
    }

    /**
     * Writes the same text to widgets 51806 and 51856: -2 gives labels[12], -1 gives labels[11],
     * any other value is the formatted number followed by labels[4].
     */
    public static void setCount(int count) {
        DecimalFormat df = new DecimalFormat();
        StatusPanel.count = count;
        // a count set anew replaces the one kept from an overflowed total
        heldCount = 0;
        RenderState.byId[51806].text = count == -2 ? labels[12] :
                count == -1 ? labels[11] :
                        df.format(count) + labels[4];
        RenderState.byId[51856].text = count == -2 ? labels[12] :
                count == -1 ? labels[11] :
                        df.format(count) + labels[4];
        refreshLabels();
    }

    /**
     * Total is count times price as a long: count 100,000 at price 30,000 gives 3,000,000,000,
     * which exceeds the int range, so the total shows labels[11], heldCount takes 100,000 and
     * count becomes -1.
     */
    public static void refreshLabels() {
        DecimalFormat df = new DecimalFormat();
        long value = count != -2 ? (count == -1 ? -1 : (long) count * price) : -2;
        // a total past the int range is treated like -1
        if (value > 2147483647L)
            value = -1;
        int bounded = (int) value;
        if (value == -1) {
            // If count is already -1, heldCount also becomes -1, which setPrice does not copy back
            // because it restores only positive values.
            heldCount = count;
            count = -1;
        }
        RenderState.byId[51807].text = bounded == -2 ? labels[12] :
                bounded == -1 ? labels[11] :
                        df.format(bounded) + labels[4];
        RenderState.byId[51857].text = bounded == -2 ? labels[12] :
                bounded == -1 ? labels[11] :
                        df.format(bounded) + labels[4];
    }

    /**
     * Empties all state and widgets directly, without going through setPrice or setCount, so
     * refreshLabels does not run; the description returns to its default text.
     */
    public static void clearAll() {
        focusId = -1;
        selectedId = -1;
        count = 0;
        heldCount = 0;
        price = 0;
        RenderState.byId[51805].text = "";
        RenderState.byId[51855].text = "";
        RenderState.byId[51806].text = labels[13];
        RenderState.byId[51856].text = labels[13];
        RenderState.byId[51807].text = labels[13];
        RenderState.byId[51857].text = labels[13];
        RenderState.byId[51808].text = RenderState.byId[51808].defaultText;
        SearchBox.query = "";
        SearchBox.apply(SearchBox.query);
    }

    static {
        // labels are stored XOR-masked with a five-value repeating key
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        labels = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                // The key is chosen by character position modulo 5, so it repeats every five
                // characters.
                switch (k % 5) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            // Interned, so equal labels share one instance.
            labels[n] = new String(chars).intern();
        }
        // The pulse starts at 0 and counts up.
        tick = 0;
        paused = false;
    }
}
