package game.core;

import java.text.DecimalFormat;

public final class StatusPanel {

    private static final String[] labels;
    public static int amount;
    public static int scale;
    public static int count;
    public static boolean active;
    public static int focusId;
    public static int selectedId;
    private static int tick;
    private static boolean paused;
    public static boolean guard;

    public static void drawItemSlot(GameClient client, RenderState model, int x, int y) {
        boolean g = guard;
        RenderState instr = RenderState.byId[toGroup(model.id)];
        boolean hasItem = model.id % 2 != 0;
        boolean hasItem2 = model.id % 2 == 0;
        int width = 140;
        int height = 109;
        int cx = x - 10;
        int cy = y - 40;
        long life = instr == null ? 0L : instr.values[2];
        long totalLife = instr == null ? 0L : instr.values[1];
        RenderState.byId[51890].text = "";
        if (instr != null && instr.values[0] > 0) {
            model.shown = true;
            boolean isEquipped = instr.state == 1;
            int itemId = instr.values[0];
            if (hasItem) {
                model.hovered = client.mouseX >= cx && client.mouseX <= cx + width
                        && client.mouseY >= cy + 20 && client.mouseY <= cy + height;
                int action = 127;
                int healthColor = 16711680;
                if (instr.state > 0 && totalLife > 0) {
                    action = (int) (127L * life / totalLife * 127L) / 127;
                    if (action >= 127) healthColor = 65280;
                    else if (action >= 30) healthColor = 16757248;
                }
                int healthTransparency = 70;
                Painter.fillShadowRect(x - 8, y + 39, 127, 12, 0, 80);
                Painter.fillShadowRect(x - 8, y + 39, action, 12, healthColor, 180);
                Painter.fillShadowRect(x - 8 + 4, y + 39, 127 - 4, 3, 0, healthTransparency);
                Painter.fillShadowRect(x - 8, y + 39, 4, 12, 0, healthTransparency);
                Painter.drawRect(x - 8, y + 38, 127, 14, 0);
                if (itemId > 0) {
                    int offset = 0;
                    ItemLoader def = ItemLoader.forId(itemId);
                    int noteId = def.noteTemplate == -1 ? itemId : def.noteId;
                    Position av = ItemLoader.getSprite(noteId, life, 0, null);
                    if (av != null) {
                        Position itemFrame = Sprites.definitions[218];
                        itemFrame.drawAt(x - 5, y - 15 + offset);
                        av.drawAt(x - 5 + 2, y - 15 + offset + 2);
                    }
                }
                String status = instr.state == 0 ? labels[5] : !isEquipped ? labels[0] : labels[2];
                client.titleFont.drawCentered(status, x + 55, y - 28, 13408256, 1);
            } else if (hasItem2) {
                FontRenderer2 textDef = client.smallFont;
                String itemName = ItemLoader.forId(itemId).name;
                if (itemId == 13255 || itemId == 13256 || itemId == 22315 || itemId == 22317 || itemId == 22319 || itemId == 2542 || itemId == 2544 || itemId == 2546)
                    itemName = itemName.substring(5, itemName.length());
                String[] text = TextWrapper.wrap(textDef, itemName, 75);
                String qty = client.numberFormat.format(instr.price);
                String price = instr.values[1] < 100_000 ? instr.values[1] + "" : client.formatAmount(instr.values[1]);
                int priceColor = 16750623;
                int totalPriceColor = client.amountColor((long) instr.values[1]);
                int qtyColor = 12171349;
                int dy = y - 5;
                for (String t : text) {
                    textDef.drawString(t, x - 22, dy, priceColor, 1);
                    dy += textDef.lineHeight;
                }
                textDef.drawString(price + "", x - 63, y - 2, totalPriceColor, 1);
                textDef.drawString(qty + labels[4], x - 23, y + text.length * textDef.lineHeight, qtyColor, 1);
            }
            if (model.hovered) {
                Painter.fillShadowRect(cx - 2, cy + 20, 135, 83, 16777215, 30);
            }
            return;
        }
        boolean membersSlot = model.id >= 51011;
        if (hasItem) {
            String status = membersSlot && !client.isMembers() ? labels[7] : labels[3];
            client.titleFont.drawCentered(status, x + 55, y - 28, 16750623, 1);
        }
        if (membersSlot && !client.isMembers()) {
            // locked slot: dim it and show the two-line notice
            if (hasItem) {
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
        model.shown = false;
        if (!Config2.trackingEnabled) {
            return;
        }
        guard = !g;
    }

    public static void drawInfoPanel(GameClient client, RenderState model, int x, int y) {
        boolean g = guard;
        long life = model == null ? 0 : model.values[2];
        long totalLife = model == null ? 0 : model.values[1];
        boolean isEquipped = model.state == 1;
        int itemId = model.values[0];
        if (g || itemId != -1) {
            int w = 320;
            int vo = -14;
            int height = 12;
            int remainColor = 16711680;
            if (model.state > 0 && totalLife > 0) {
                w = (int) (320L * life / totalLife * 320L) / 320;
                if (w >= 320) remainColor = 65280;
                else if (w >= 80) remainColor = 16757248;
            }
            Painter.fillShadowRect(x - 345, y + 39 + vo, 320, height, 0, 80);
            Painter.fillShadowRect(x - 345, y + 39 + vo, w, height, remainColor, 180);
            int transparency = 70;
            Painter.fillShadowRect(x - 345 + 6, y + 39 + vo, 320 - 6, 3, 0, transparency);
            Painter.fillShadowRect(x - 345, y + 39 + vo, 6, height, 0, transparency);
            Painter.drawRect(x - 345, y + 38 + vo, 320, height + 2, 0);
            ItemLoader itemdef = ItemLoader.forId(itemId);
            if (itemId > 0) {
                vo = 182;
                int mn = 0;
                Position av = ItemLoader.getSprite(itemId, life, mn, null);
                if (av != null) {
                    Position itemFrame = Sprites.definitions[218];
                    itemFrame.drawAt(x - 310, y - vo);
                    av.drawAt(x - 310 + 2, y - vo + 2);
                }
            }
            String name = model.state == 0 ? labels[5] : isEquipped ? labels[15] : labels[21];
            client.titleFont.drawCentered(name, x - 290, y - vo - 15, 13408256, 1);
            int namePriceWidth = RenderState.byId[51806].font.stringWidth(RenderState.byId[51806].text);
            Position coins = Sprites.definitions[178];
            coins.drawAt(x - namePriceWidth - 290 + (namePriceWidth >= 55 ? 20 : (namePriceWidth >= 50 ? 30 : 0)), y - 143);
            if (itemdef.name != null) {
                RenderState.byId[51890].text = !g && itemdef.noteTemplate != -1 ? ItemLoader.forId(itemdef.noteId).name : itemdef.name;
            }
            FontRenderer2 textDef = client.smallFont;
            String equippedText = isEquipped ? labels[18] : labels[17];
            int x2 = x - 185;
            int y2 = y + 3;
            int equipPriceColor = 9600859;
            String noteStr = labels[20] + equippedText + labels[14] + client.numberFormat.format(life);
            textDef.drawCentered(noteStr, x2, y2, equipPriceColor, 1);
            String value = labels[16] + client.numberFormat.format(life * model.price) + labels[19];
            int valueColor = 9600859;
            textDef.drawCentered(value, x - 185, y + 3 + textDef.lineHeight + 2, valueColor, 1);
            RenderState.byId[51507].shown = (model.state == 0 ? 1 : 0) != 0;
        } else {
            client.openInterface(51000);
            clearAll();
        }
    }

    public static void drawSelected(GameClient client, RenderState model, int x, int y) {
        if (guard || selectedId > 0) {
            Position av = ItemLoader.getSprite(selectedId, 1, 0, null);
            if (guard || av != null)
                av.drawAt(x - 83, y - 168);
            ItemLoader def = ItemLoader.forId(selectedId);
            if (def.name != null)
                RenderState.byId[51890].text = !guard && def.noteTemplate != -1 ? ItemLoader.forId(def.noteId).name : def.name;
        }
    }

    public static void drawFocused(GameClient client, RenderState model, int x, int y) {
        advanceTick();
        if (focusId <= 0) {
            // nothing focused: pulse the empty slot
            Painter.drawFrame(x - 3, y - 4, 38, 34, 16764928, tick, true, false);
            RenderState.byId[51829].shown = false;
            return;
        }
        Position av = ItemLoader.getSprite(focusId, 1L, 0, null);
        if (av != null) {
            av.drawAt(x - av.width / 12 + 1, y - av.height / 12);
        }
        RenderState.byId[51829].shown = true;
        ItemLoader def = ItemLoader.forId(focusId);
        if (def.name != null) {
            RenderState.byId[51890].text = def.noteTemplate != -1 ? ItemLoader.forId(def.noteId).name : def.name;
        }
    }

    private static void advanceTick() {
        tick += paused ? -1 : 1;
        if (paused ? tick > 0 : tick < 50) return;
        paused = !paused;
        tick += paused ? -1 : 1;
    }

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
            reset();
            SearchBox.query = "";
            SearchBox.apply(SearchBox.query);
            setValue(1);
            setCount(-2);
            if (def.description != null) {
                RenderState model = RenderState.byId[51808];
                String[] desc = TextWrapper.wrap(model.font, def.description, 230);
                StringBuilder sb = new StringBuilder();
                for (String line : desc) {
                    sb.append(line + labels[9]);
                }
                model.text = sb.toString();
            }
            Buffer clientData = GameClient.getInstance().packets;
            clientData.writeOpcode(149);
            clientData.writeInt(itemId);
            return;
        }
        GameClient.getInstance().showMessage(labels[10]);
    }

    public static void selectItem(int itemId) {
        focusId = itemId;
        reset();
        SearchBox.query = "";
        SearchBox.apply(SearchBox.query);
        ItemLoader def = ItemLoader.forId(itemId);
        setValue(1);
        setCount(-2);
        if (def.description != null) {
            RenderState.byId[51808].text = labels[8];
        }
        Buffer clientData = GameClient.getInstance().packets;
        clientData.writeOpcode(149);
        clientData.writeInt(itemId);
    }

    public static void reset() {
        active = false;
        setValue(0);
        setCount(0);
        RenderState.byId[51890].text = "";
        RenderState.byId[51808].text = "";
    }

    public static int toGroup(int code) {
        if (guard) {
            return code;
        }
        switch (code) {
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

    public static void addClamped(long amount) {
        long sum = scale + amount;
        int value = sum > 2147483647L ? 2147483647 : (int) sum;
        setValue(value);
    }

    public static void setValue(int value) {
        boolean g = guard;
        if (!g && value < 0)
            value = 0;
        DecimalFormat df = new DecimalFormat();
        if (!g && amount > 0)
            count = amount;
        scale = g ? amount : value;
        RenderState.byId[51805].text = df.format(value);
        RenderState.byId[51855].text = df.format(value);
        refreshLabels();
    }

    public static void setCount(int count) {
        DecimalFormat df = new DecimalFormat();
        StatusPanel.count = count;
        // a count set anew replaces the one kept from an overflowed total
        amount = 0;
        RenderState.byId[51806].text = count == -2 ? labels[12] :
                count == -1 ? labels[11] :
                        df.format(count) + labels[4];
        RenderState.byId[51856].text = count == -2 ? labels[12] :
                count == -1 ? labels[11] :
                        df.format(count) + labels[4];
        refreshLabels();
    }

    public static void refreshLabels() {
        DecimalFormat df = new DecimalFormat();
        long value = count != -2 ? (count == -1 ? -1 : (long) count * scale) : -2;
        // a total past the int range is treated like -1
        if (value > 2147483647L)
            value = -1;
        int bounded = (int) value;
        if (value == -1) {
            amount = count;
            count = -1;
        }
        RenderState.byId[51807].text = bounded == -2 ? labels[12] :
                bounded == -1 ? labels[11] :
                        df.format(bounded) + labels[4];
        RenderState.byId[51857].text = bounded == -2 ? labels[12] :
                bounded == -1 ? labels[11] :
                        df.format(bounded) + labels[4];
    }

    public static void clearAll() {
        focusId = -1;
        selectedId = -1;
        count = 0;
        amount = 0;
        scale = 0;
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
            labels[n] = new String(chars).intern();
        }
        tick = 0;
        paused = false;
    }
}
