// Stand-in helper for the game server: the screens and resource commands it sends, in the client's layouts.
package gameserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's screens (command 2 blocks, ids in {@link GameServer}) and the commands that carry a
 * bitmap font, a smile set and chat rows. Widget ids are screen id × 100 + n.
 */
final class Screens {
    /** the style of links, buttons and dialogs: nine-slice decorators for the normal and pressed states */
    static final int BUTTON = 6;

    private Screens() {
    }

    static String summary(int id) {
        return id == GameServer.REPLY ? "Ответ" : GameServer.TITLES[id];
    }

    static Cmd build(int id, GameServer server, GameServer.Message reply) {
        switch (id) {
            case GameServer.HOME: return screen(id, "home", menu(1, "Главная", key(110, "Назад", "back"), key(111, "Выход", "exit")),
                    text(101, 0, "<b>Жирный</b> <i>курсив</i> <u>подчёркнутый</u><br/><a href=\"rich:link\">ссылка</a> "
                            + "<font size=\"20\" color=\"ff0000\">шрифт</font> <img src=\"red.png\"/><br/><center>по центру</center>"
                            + "<right>справа</right>"),
                    new Cmd(26).s(102).s(5).b(1).u("digits").u("0123 456789"),
                    link(103, "Картинки и рамки", "go:2"), link(104, "Форма", "go:3"), link(105, "Скрипт", "go:4"),
                    link(106, "Чат", "go:5"), link(107, "Ссылки платформы", "go:6"), link(108, "Диалоги", "go:7"),
                    link(109, "Сервис", "go:8"));
            case GameServer.WIDGETS: {
                Cmd table = new Cmd(17).s(209).s(0).b(0).b(2).b(2).b(50).b(50);
                for (int cell = 0; cell < 4; cell++) {
                    table.b(1).b(cell % 2 == 0 ? 0 : 2).i(cell % 3 == 0 ? 0xDDDDDD : 0xFFFFFF).b(1).add(text(210 + cell, 0, "ячейка " + (cell + 1)));
                }
                Cmd flow = new Cmd(30).s(215).s(0).b(1).add(image(216, "blue.png", null)).b(0).s(2).b(2)
                        .u("flow:1").add(image(217, "red.png", null)).b(0)
                        .u("flow:2").add(image(218, "green.png", null)).b(0);
                Cmd animation = new Cmd(8).s(221).s(64).s(48).i(0x808080).i(0xFFFFFF).u("blue.png").s(0).s(0).b(1).s(0).s(0).s(64).s(48)
                        .b(2).b(2)
                        .s(500).b(1).b(2).b(1).u("red.png").s(4).s(4).b(1).s(0).s(0).s(16).s(16)
                        .b(2).u("кадр 1").s(24).s(8).i(0xFFFF00).b(14).b(0).b(0)
                        .s(500).b(0).b(2).b(1).u("green.png").s(20).s(4).b(1).s(0).s(0).s(16).s(16)
                        .b(3).u("12").u("digits").b(1).s(-1).s(24).s(24).b(0);
                return screen(id, null, menu(1, GameServer.TITLES[id], key(230, "Назад", "back")),
                        new Cmd(9).b(1),
                        text(200, 0, "Картинки"),
                        image(201, "red.png", null), image(202, "green.png", "img:green"),
                        new Cmd(10).s(203).b(0).i(0xEEEEEE).s(4).s(1).add(text(204, 0, "Рамка")),
                        new Cmd(10).s(205).b(4).i(0xFFFFFF).s(4).i(0xFF0000).s(2).u("frame:205").s(1)
                                .add(text(206, 0, "Рамка с обводкой")),
                        new Cmd(16).s(207).s(0).b(2), new Cmd(28).s(208),
                        table,
                        new Cmd(15).s(214).s(0).b(1),
                        flow,
                        new Cmd(31).s(219).b(0).s(5).s(1).add(text(220, 0, "Обновляемый вид")),
                        animation,
                        new Cmd(14).s(222).s(0).s(3),
                        new Cmd(27),
                        link(223, "Изменить", "edits"));
            }
            case GameServer.FORM: return screen(id, null, menu(1, GameServer.TITLES[id], key(330, "Назад", "back"),
                            new Cmd().s(331).u("Отправить из меню").b(0).b(0).s(2).s(301).s(303).b(0)),
                    new Cmd(6).s(301).s(0).u("smiles").s(20).i(0).u("Игрок").b(0),
                    new Cmd(21).s(302).s(0).u("smiles").s(40).b(1).u("hint").u("подсказка").u("").b(0),
                    new Cmd(2).s(303).s(0).u("Согласен").b(1),
                    new Cmd(22).s(304).s(0).u("Красный").i(1).b(1),
                    new Cmd(22).s(304).s(0).u("Синий").i(2).b(0),
                    new Cmd(3).s(305).s(0).b(1).s(3).s(0).i(10).u(label("Один")).i(20).u(label("Два")).i(30).u(label("Три")),
                    new Cmd(5).s(306).s(0).b(0).s(2).i(1).u(label("Альфа")).i(2).u(label("Бета")),
                    new Cmd(29).s(307).s(0).b(2).b(0)
                            .s(1).u(label("Вкладка 1")).b(1).s(1).add(text(311, 0, "первая"))
                            .s(2).u(label("Вкладка 2")).b(0).s(1).add(text(312, 0, "вторая")),
                    new Cmd(13).s(308).s(0).s(BUTTON).u("txt").u("Выбрать").u("Файл").b(0),
                    new Cmd(12).s(309).s(BUTTON).u("Фото").u("Снять").u("").b(0),
                    new Cmd(2).s(310).s(0).u("Сразу на сервер").b(2),
                    submit(320, "Отправить", 301, 302, 303, 304, 305, 306, 307, 308, 309, 310));
            case GameServer.SCRIPT: return screen(id, null, menu(1, GameServer.TITLES[id], key(430, "Назад", "back")),
                    new Cmd(24).s(401).s(200).s(120),
                    new Cmd(23).s(402).u(server.screenScript()),
                    text(403, 0, "Скрипт экрана"),
                    submit(404, "Отправить toServer", 402),
                    link(405, "Фрагмент", "snippet"));
            case GameServer.CHAT: return screen(id, null,
                    new Cmd(25).s(501).s(0).s(0).s(0).b(2).u("digits").u("smiles").u("").u("")
                            .i(0x000000).i(0xFFFFFF).s(1).u("room").u("общий").l(1).u("").b(0).s(50).u("").b(0).i(0xFFFF00)
                            .s(2).l(1).i(1).u("Анна").b(0).l(2).i(2).u("Борис").b(0)
                            .s(1).l(1).u("Анна: привет").b(0)
                            .b(0).b(0),
                    menu(1, GameServer.TITLES[id], key(530, "Назад", "back")),
                    new Cmd(11).s(0).b(0).b(1).u("Чат").b(3)
                            .add(new Cmd().s(531).u("Ответить").b(11).b(0).s(0).b(0).b(0).b(0))
                            .add(new Cmd().s(532).u("Цитата").b(16).b(0).s(0).b(0).b(0).b(0))
                            .add(new Cmd().s(534).u("Позвать").b(12).b(0).s(0).b(0).b(0).b(0).b(0).b(0)),
                    link(533, "Участники", "members"));
            case GameServer.PLATFORM: return screen(id, null, menu(1, GameServer.TITLES[id], key(630, "Назад", "back")),
                    link(601, "Сайт", "web\\example.com"), link(602, "Маркет", "market\\details?id=com.talbevan.mmeet"),
                    link(603, "Позвонить", "call\\5551234"), link(604, "SMS", "sms\\5551234\\привет"),
                    link(605, "Экран 1", "screen\\1"), link(606, "Экран 999", "screen\\999"),
                    link(607, "Меню", "opts_menu\\"), link(608, "Казино", "casino\\player1\\casino:done"),
                    link(609, "<left>Сплетни", "gossips"),
                    new Cmd(1).s(610).s(BUTTON).b(2 | 8).u("С иконкой").u("icon:blue").u("blue.png"));
            case GameServer.DIALOGS: return screen(id, null, menu(1, GameServer.TITLES[id], key(730, "Назад", "back")),
                    link(703, "Диалог выбора", "dialog"), link(704, "Сообщение", "msgbox"),
                    link(705, "Подсказка", "popup"), link(706, "Убрать подсказку", "popup:off"));
            case GameServer.SERVICE: return screen(id, null, menu(1, GameServer.TITLES[id], key(830, "Назад", "back")),
                    link(801, "Скачать файл", "download"), link(802, "Геопозиция вкл", "loc:on"),
                    link(803, "Геопозиция выкл", "loc:off"), link(804, "Другой сервер", "redirect"),
                    link(805, "Освободить экран 2", "release:2"), link(806, "Эхо", "echo"),
                    link(807, "Список картинок", "list"), link(808, "Свойства", "props"),
                    link(809, "Список ресурсов", "reslist"), link(810, "Проверить ресурс", "check"),
                    link(811, "Параметр", "param"), link(812, "Без таймера", "keepalive:off"),
                    link(813, "Звук", "sound"), link(814, "Забыть ресурсы", "forget"),
                    link(815, "Список серверов", "hosts"));
            case GameServer.REPLY: return screen(id, null, menu(1, "Ответ", key(9030, "Назад", "back")),
                    text(9001, 0, reply == null ? "" : "<b>" + reply.op + "</b> " + GameServer.Message.show(reply.fields)
                            + (reply.values.isEmpty() ? "" : "<br/>" + GameServer.Message.show(reply.values))),
                    link(9002, "Главная", "go:1"));
            default: return null;
        }
    }

    /** Edits of built screens 2 and 3: child replace, show/hide, focus, frame, refresh view, animation, option group, menu. */
    static Cmd[] edits() {
        int w = GameServer.WIDGETS;
        return new Cmd[]{
                new Cmd(4).s(w).s(201).add(image(201, "blue.png", null)),
                new Cmd(6).s(w).s(203), new Cmd(5).s(w).s(203),
                new Cmd(20).s(w).s(202),
                new Cmd(19).s(50),
                new Cmd(24).s(w).s(205).s(1).add(text(206, 0, "Рамка изменена")),
                new Cmd(23).s(w).s(219).u("новая строка"),
                new Cmd(49).s(w).s(219).add(text(224, 0, "ещё строка")),
                new Cmd(7).s(w).s(221).b(1).b(0).s(300).b(0).b(1).b(2).u("кадр 3").s(4).s(30).i(0x00FFFF).b(14).b(0).b(5),
                new Cmd(48).b(1).s(GameServer.FORM).s(307).s(2).s(1).add(text(313, 0, "добавлено")),
                new Cmd(48).b(2).s(GameServer.FORM).s(307).s(1),
                new Cmd(119).s(w).add(menu(1, "Изменено", key(230, "Назад", "back")))};
    }

    /** A command 2 block; a name is stored with the screen (flag 1). */
    static Cmd screen(int id, String name, Cmd... subs) {
        Cmd screen = new Cmd(2).s(id).s(0).b(name != null ? 31 : 30).b(2).b(2).s(subs.length);
        for (Cmd sub : subs) screen.add(sub);
        return name != null ? screen.u(name) : screen;
    }

    static Cmd text(int id, int style, String markup) {
        return new Cmd(7).s(id).s(style).u(markup).b(0);
    }

    /** A label of a picker or option group: the client paints their box and rows in the text colour of style 0. */
    static String label(String text) {
        return "<font color=\"ff0000\">" + text + "</font>";
    }

    static Cmd link(int id, String text, String href) {
        return new Cmd(1).s(id).s(BUTTON).b(2).u(text).u(href);
    }

    /** A button with no href: a click sends command 100 with the values of these items. */
    static Cmd submit(int id, String text, int... items) {
        Cmd button = new Cmd(1).s(id).s(BUTTON).b(0).u(text).s(items.length);
        for (int item : items) button.s(item);
        return button;
    }

    /** Command 21: a nine-slice decorator cut from the image in square cells of this size. */
    static Cmd decorator(int id, String image, int cell) {
        Cmd decorator = new Cmd(21).s(id).u(image).b(0);
        for (int i = 0; i < 9; i++) decorator.s(i % 3 * cell).s(i / 3 * cell).s(cell).s(cell);
        return decorator;
    }

    /** An image 32×32; with an action it is clickable and sends that link. */
    static Cmd image(int id, String name, String action) {
        Cmd image = new Cmd(4).s(id).s(0).u(name).b(action != null ? 8 | 16 : 8).s(32).s(32);
        return action != null ? image.u(action) : image;
    }

    /** A toolbar menu (left = 1 for the left side) with the title shown on the screen. */
    static Cmd menu(int left, String title, Cmd... entries) {
        Cmd menu = new Cmd(11).s(0).b(left).b(1).u(title).b(entries.length);
        for (Cmd entry : entries) menu.add(entry);
        return menu;
    }

    /** A menu entry that sends a link. */
    static Cmd key(int id, String label, String link) {
        return new Cmd().s(id).u(label).b(3).b(0).u(link).b(0);
    }

    /** Command 43 type 1: one chat row added to the list the message came from. */
    static Cmd chatRow(GameServer.Message m, long id, String text) {
        return new Cmd(43).s((Short) m.field(0)).s((Short) m.field(1)).b(1).s(1).l(id).u(text).b(0);
    }

    /** Command 41.4: a bitmap font, glyphs of equal width side by side in the PNG. */
    static Cmd font(String name, byte[] png, String glyphs) {
        int width = (png[16] & 0xFF) << 24 | (png[17] & 0xFF) << 16 | (png[18] & 0xFF) << 8 | png[19] & 0xFF;
        int height = png[23] & 0xFF;
        int glyph = width / glyphs.length();
        Cmd font = new Cmd(41).b(4).u(name).b(1).u(glyphs).b(0).s(glyphs.indexOf(' ')).b(height).b(height - 1);
        for (int i = 0; i < glyphs.length(); i++) font.s(i * glyph).s(0).b(glyph).b(1);
        return font.blob(png);
    }

    /** Command 41.5: a smile set; first line the atlas image, then "label x y w h" per smile. */
    static Cmd smile(String name, String text) {
        String[] lines = text.trim().split("\n");
        List<String[]> smiles = new ArrayList<String[]>();
        for (int i = 1; i < lines.length; i++) smiles.add(lines[i].trim().split(" +"));
        Cmd smile = new Cmd(41).b(5).u(name).b(1).s(0).s(0).u(lines[0].trim()).s(smiles.size());
        for (String[] s : smiles) {
            smile.u(s[0]).s(Integer.parseInt(s[1])).s(Integer.parseInt(s[2])).b(Integer.parseInt(s[3]))
                    .b(Integer.parseInt(s[4])).b(0).b(0);
        }
        return smile.u("").u("").u("");
    }
}
