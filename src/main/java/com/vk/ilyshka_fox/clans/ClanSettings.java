/*
 * Holds the clan plugin's chat messages, inventory titles, button names, lore lists, head
 * textures, permission node names and numeric or boolean settings as mutable static fields. Each
 * field starts with a Russian default built from ChatColor codes. loadConfig refreshes the
 * settings from config.yml and loadLanguage refreshes the texts from lan.yml, both in the plugin
 * data folder. Both pass each field's current value as the fallback, so any key missing from the
 * file is written back with that value before the file is saved. The private read helpers convert
 * between '&' codes in the files and '§' codes in memory, and unloadStrings later sets the colour
 * aliases and the lore lists to null.
 */
package com.vk.ilyshka_fox.clans;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Only static members exist here and all state lives in static fields, so a load method that
 * replaces a field changes what every later reader of that field gets.
 */
public final class ClanSettings {
    /**
     * These colour aliases must stay above the text fields that use them, because static fields
     * initialise in textual order; a text field declared earlier would concatenate the word "null"
     * instead of a colour code. Joined to a string, each alias yields its '§' code, so colorAqua +
     * "x" becomes "§bx".
     */
    private static ChatColor colorRed = ChatColor.RED;
    private static ChatColor colorAqua = ChatColor.AQUA;
    private static ChatColor colorDarkRed  = ChatColor.DARK_RED;
    private static ChatColor colorDarkBlue = ChatColor.DARK_BLUE;
    private static ChatColor colorBlue = ChatColor.BLUE;
    private static ChatColor colorWhite = ChatColor.WHITE;
    private static ChatColor colorDarkGreen = ChatColor.DARK_GREEN;
    private static ChatColor colorGreen = ChatColor.GREEN;
    private static ChatColor colorDarkGray = ChatColor.DARK_GRAY;
    /**
     * Declared last among the aliases yet used by many texts below, which works because all of the
     * aliases precede the first text field.
     */
    private static ChatColor colorDarkPurple = ChatColor.DARK_PURPLE;
    // Чат
    public static String searchChatMsg = colorAqua + "Введите #id | имя_клана | *Игрок ";
    /**
     * Chat texts are complete strings once class initialisation ends, with markers such as <0> and
     * <1> kept as literal text. loadLanguage replaces each one from its chat.* key in lan.yml when
     * that key exists.
     */
    public static String searchChatError = colorRed + "Ошибка ввода";
    public static String searchNoClan = colorRed + "Клан не существует";
    public static String searchPlayerNoClan = colorRed + "У игрока нет клана";
    public static String addPlayerPrompt = colorAqua + "Введите имя игрока";
    public static String addPlayerNotFound = colorRed + "Игрок не найден";
    public static String addPlayerMultiple = colorRed + "Найдено больше одного игрока";
    /**
     * After the marker the colour switches back to aqua, so the words following <0> keep the aqua
     * of the sentence start.
     */
    public static String addPlayerConfirm = colorAqua + "Добавить игрока " + colorDarkPurple + "<0>" + colorAqua + " в клан?";
    public static String addPlayerInvitationSent = colorAqua + "Приглашение отправлено";
    /**
     * The clan name marker is coloured dark grey, the colour the other texts here also give clan
     * names.
     */
    public static String addPlayerInvited = colorAqua + "Вы приглашены в клан " + colorDarkGray + "<0>";
    public static String addPlayerAlreadySent = colorRed + "Игроку " + colorDarkPurple + "<0>" + colorAqua + " уже отправлено приглашение";
    public static String addPlayerAlreadyInClan = colorRed + "Игрок уже состоит в клане";
    public static String addPlayerAccepted = colorAqua + "Вы вступили в клан";
    public static String addPlayerNoSpace = colorRed + "В клане нет места";
    public static String leftClan = colorAqua + "Вы покинули клан";
    /**
     * The player marker sits between two colour switches, dark purple before and aqua after, the
     * pattern most player-name texts in this group follow.
     */
    public static String playerLeftClan = colorAqua + "Игрок " + colorDarkPurple + "<0>" + colorAqua + " покинул клан";
    public static String playerJoinedClan = colorAqua + "Игрок " + colorDarkPurple + "<0>" + colorAqua + " вступил клан";
    public static String playerAcceptedInClan = "Игрок " + colorDarkPurple + "<0>" + colorAqua + " принял игрока " + colorDarkPurple + "<1>" + colorAqua + " в клан";
    public static String enterClanName = colorAqua + "Введите имя клана.";
    public static String playerPromoted = colorAqua + "Игрок " + colorDarkPurple + "<0>" + colorAqua + " повышен";
    public static String playerDemoted = colorAqua + "Игрок " + colorDarkPurple + "<0>" + colorAqua + " понижен";
    public static String playerExcluded = colorAqua + "Игрок " + colorDarkPurple + "<0>" + colorAqua + " исключен";
    public static String enterChatMessage = colorAqua + "Введите сообщение в чат";
    public static String messageSent = colorAqua + "Сообщение отправлено";
    /**
     * The markers <0>, <1> and <2> come before the suffixes ч, м and с in that order, so they read
     * as hours, minutes and seconds. Each number is dark red and each unit aqua, so "<0>ч" with 1
     * in place of <0> renders as a dark red 1 followed by an aqua ч.
     */
    public static String messageSendHint = colorAqua + "Вы сможете отправить сообщение через " + colorDarkRed + "<0>" + colorAqua + "ч " + colorDarkRed + "<1>" + colorAqua + "м " + colorDarkRed + "<2>" + colorAqua + "с";
    /**
     * <0> and <1> are the two player slots and <2> the rank slot. The trailing colorAqua leaves
     * the colour set to aqua at the end of the string.
     */
    public static String playerRaisedTo = colorAqua + "Игрок " + colorDarkPurple + "<0>" + colorAqua + " повысил игрока " + colorDarkPurple + "<1>" + colorAqua + " до " + colorDarkRed + "<2>" + colorAqua;
    public static String playerLoweredTo = colorAqua + "Игрок " + colorDarkPurple + "<0>" + colorAqua + " понизил игрока " + colorDarkPurple + "<1>" + colorAqua + " до " + colorDarkRed + "<2>" + colorAqua;
    /**
     * Same two-player layout as playerRaisedTo, without the rank slot.
     */
    public static String playerExcludedFrom = colorAqua + "Игрок " + colorDarkPurple + "<0>" + colorAqua + " исключил игрока " + colorDarkPurple + "<1>" + colorAqua;
    /**
     * The quote marks around <0> are literal characters in the text and stay in the message.
     */
    public static String clanNameTaken = colorAqua + "Данное имя клана" + colorDarkGray + "'<0>'" + colorAqua + " занято";
    public static String clanCreated = colorAqua + "Клан " + colorDarkGray + "<0>" + colorAqua + " создан";
    public static String actionCancelled = colorAqua + "Действие отменено";
    public static String clanRenamed = colorAqua + "Клан удачно переименован";
    public static String enterNewTag = colorAqua + "Ведите новый тег клана";
    /**
     * The sizes quoted in tagSizeError, nameTooShort and nameTooLong are literal text. Changing
     * tagSize, minClanNameLength or maxClanNameLength in config.yml leaves these texts as they
     * are, so lan.yml must be edited to match.
     */
    public static String tagSizeError = colorRed + "Тег имеет размер 3 символа";
    public static String tagRenamed = colorAqua + "Тег удачно переименован";
    public static String enterNewDescription = colorAqua + "Ведите новое описание клана";
    public static String descriptionChanged = colorAqua + "Описание успешно изменено";
    public static String clanDeleted = colorAqua + "Клан удален";
    public static String notEnoughMoneyCreate = colorRed + "У вас недостаточно денег для создания клана";
    public static String notEnoughMoneyRename = colorRed + "У вас недостаточно денег для изменения имени";

    /**
     * From here to the end of the chat group the fields are read the same way, each from its own
     * chat.* key.
     */
    public static String newMessageFrom = colorAqua + "Новое сообщение от " + colorDarkPurple + "<0>" + colorAqua;
    public static String clanDisbandedMsg = colorAqua + "В добрый путь. Глава объявил о роспуске клана.";
    public static String notEnoughMoneyIcon = colorRed + "У тебя не достаточно денег для изменения иконки";
    /**
     * This text uses the named marker <ico> instead of a numbered one.
     */
    public static String iconChangedMsg = colorAqua + "Иконка изменена на " + colorDarkRed + "<ico>" + colorAqua;
    public static String nameTooShort = colorRed + "Минимальное имя клана 3 буквы. Повторите ввод";
    public static String nameTooLong = colorRed + "Максимальное имя клана 10 букв. Повторите ввод";
    public static String forbiddenChar = colorRed + "Запрещенный символ. Повторите ввод";
    public static String applicationSubmitted = colorAqua + "Вы подали заявку";
    public static String playerSubmittedApplication = colorAqua + "Игрок " + colorDarkPurple + "<0>" + colorAqua + " подал заявку в клан";
    public static String applicationAlreadySent = colorRed + "Вы уже отправили заявку";
    public static String wordForbidden = colorRed + "Данное слово запрещено";
    public static String clanDamageMsg = colorRed + "Нельзя бить соклановцев";
    public static String noPermission = colorRed + "У вас недостаточно прав для этого действия";
    public static String sameClanName = colorRed + "Данное имя уже принадлежит вашему клану";
    /**
     * This default carries no colour code of its own; its only marker is <0>.
     */
    public static String moreMatches = "И еще <0> совпадений";
    public static String notEnoughMoneyTag = colorRed + "У вас недостаточно денег для изменения тега";
    public static String tagAlreadyUsed = colorRed + "Данное тег уже используеться";
    public static String colorCodeLimitMsg = colorRed + "Вы привысили ограничения форматирования строки";
    /**
     * Like every chat text, both colour-code messages are plain strings here; the limit they refer
     * to is the separate maxColorCodes setting.
     */
    public static String colorCodeForbiddenMsg = colorRed + "Вам запрещено использовать форматирование";



    // Загаловки
    public static String titleNoClans = colorDarkBlue + "У вас нет клана. (vk - samplemaker)";
    /**
     * Inventory titles come from the titleinv.* keys of lan.yml. Of these titles only
     * loadMenuTitle is ever shortened, and only inside loadLanguage.
     */
    public static String titleClans = colorDarkBlue + "Вы состоите: " + colorDarkGray + "<0>";
    /**
     * A fixed title with no marker.
     */
    public static String clansTitles = colorDarkBlue + "Кланы";
    public static String confirmPromoteTitle = colorDarkBlue + "Повысить игрока " + colorDarkPurple + "<0>" + colorDarkBlue + "?";
    public static String confirmDemoteTitle = colorDarkBlue + "Понизить игрока " + colorDarkPurple + "<0>" + colorDarkBlue + "?";
    public static String confirmExcludeTitle = colorDarkBlue + "Исключить " + colorDarkPurple + "<0>" + colorDarkBlue + " из клана?";
    public static String confirmCreateTitle = colorDarkBlue + "Вы хотите создать клан " + colorDarkGray + "<0>" + colorDarkBlue + "?";
    public static String confirmRenameTitle = colorDarkBlue + "Переименовать клан в " + colorDarkGray + "<0>" + colorDarkBlue + "?";
    /**
     * The brackets and colours around <0> follow the same layout as tagFormat, but this text is
     * stored separately and does not change when TEG_FORMAT is edited.
     */
    public static String confirmTagTitle = colorDarkBlue + "Изменить тег клан в " + colorAqua + "[" + colorGreen + "<0>" + colorAqua + "]" + colorDarkBlue + "?";
    public static String confirmDeleteTitle = colorDarkBlue + "Вы уверены что хотите удалить клан " + colorDarkRed + "<0>" + colorDarkBlue + "?";
    /**
     * The update interval in this title is literal text and does not follow topUpdateTime, so
     * changing that setting does not change the title.
     */
    public static String topClanTitle = colorDarkBlue + "Топ клан (Обновление раз в 5 минут)";
    /**
     * The trailing colorDarkBlue leaves the title colour dark blue after the clan name.
     */
    public static String openClanTitle = colorDarkBlue + "Клан " + colorDarkGray + "<0>" + colorDarkBlue;
    public static String loadMenuTitle = colorDarkBlue + "Загрузка...";
    /**
     * Uses colorRed where the other titles use colorDarkBlue.
     */
    public static String clanNotFoundTitle = colorRed + "Клан не найден";

    // Меню
    public static String paperListTitle = colorBlue + "Страница <#>";
    /**
     * Button names come from the namebut.* keys. paperListTitle, declared just above, holds the
     * literal marker <#> instead of a numbered one.
     */
    public static String topClansTitle = colorBlue + "Топ кланов";
    public static String createClanTitle = colorBlue + "Создать клан";
    public static String searchClanTitle = colorBlue + "Поиск клана";
    public static String openClanMenuTitle = colorBlue + "Мой клан";
    public static String clanInfoItem = colorBlue + "Информация";
    public static String ownerMenuTitle = colorBlue + "Управление кланом";
    public static String exitClanItem = colorBlue + "Покинуть клан";
    public static String membersMenuTitle = colorBlue + "Участники клана";
    public static String statMenuTitle = colorBlue + "Статистика";
    public static String newsMenuTitle = colorBlue + "Оповещения";
    public static String playerInfoMenuTitle = colorBlue + "Новые участники";
    public static String addPlayersMenuTitle = colorBlue + "Приглашение";
    public static String addPlayerMenuTitle = colorBlue + "Приглашения в клан";
    public static String renameMenuTitle = colorBlue + "Изменить название клана";
    public static String tagMenuTitle = colorBlue + "Изменить тег клана";
    public static String iconMenuTitle = colorBlue + "Изменить иконку клана";
    public static String descriptionMenuTitle = colorBlue + "Изменить описание клана";
    public static String deleteMenuTitle = colorBlue + "Распустить клан";
    public static String acceptClanItem = colorBlue + "Вступить";
    /**
     * Built with ChatColor.RED directly instead of the colorRed alias. Like the other text fields
     * it is already a finished string after initialisation, so clearing the aliases has no effect
     * on it.
     */
    public static String adminDeleteClanItem = ChatColor.RED+ "Удалить клан от имени администратора Вахаха";
    public static String chatModeTitle = colorBlue + "Режим чата";
    /**
     * Declared last in this group but read first among the namebut.* keys in loadLanguage, so when
     * it is missing it is the first button key written to lan.yml.
     */
    public static String mainMenuTitle = colorBlue + "Главное меню";


    // Лоры
    public static ArrayList topClansLore = new ArrayList<>(Arrays.asList(colorWhite+"1) "+colorDarkGray+"<0>", colorWhite+"2) "+colorDarkGray+"<1>", colorWhite+"3) "+colorDarkGray+"<2>"));
    /**
     * Lore lists hold one string per lore line and are read through readStringList from lore.*
     * keys. A present key replaces the field with a new list whose '&' codes are translated. A
     * missing key keeps this very list object and writes a '&' copy to the file. topClansLore,
     * just above, has three entries with markers <0> to <2>, one per place.
     */
    public static ArrayList createClanLore = new ArrayList<>(Arrays.asList(colorDarkGreen+"<0>"+colorWhite+" монет"));
    public static ArrayList searchClanLore = new ArrayList<>(Arrays.asList(colorWhite+"Всего кланов:"+colorDarkGreen+" <0>"));
    /**
     * Four entries carrying markers <0> to <3> in order.
     */
    public static ArrayList openClanLore = new ArrayList<>(Arrays.asList(colorWhite+"Вы: "+colorDarkGreen+"<0>", colorWhite+"ID: #"+colorDarkGreen+"<1>", colorWhite+"У/П клана "+colorDarkGreen+"<2>", colorWhite+"В топе: "+colorDarkGreen+"<3>"));
    /**
     * exitClanLore, ownerLore, newsLore and iconLore start empty. For an empty default
     * readStringList writes an empty list under the key, and an empty list in lan.yml reads back
     * as an empty list.
     */
    public static ArrayList exitClanLore = new ArrayList<>();
    public static ArrayList ownerLore = new ArrayList<>();
    /**
     * The dashed first entry has no colour code; it holds no '§', so readStringList writes it to
     * the file unchanged.
     */
    public static ArrayList clanAddLore = new ArrayList<>(Arrays.asList("---------------", colorWhite+"Левая принять", colorWhite+"Правая отклонить"));
    public static ArrayList membersLore = new ArrayList<>(Arrays.asList(colorWhite+"Участников: "+colorDarkGreen+"<0>"));
    /**
     * Six entries with markers <0> to <5>; the last entry is the marker alone in dark green with
     * no label.
     */
    public static ArrayList statLore = new ArrayList<>(Arrays.asList(colorWhite+"Убил: "+colorDarkGreen+"<0>", colorWhite+"Умер: "+colorDarkGreen+"<1>", colorWhite+"У/П: "+colorDarkGreen+"<2>", colorWhite+"Место в клане: "+colorDarkGreen+"<3>", colorWhite+"Статус в клане: "+colorDarkGreen+"<4>", colorDarkGreen+"<5>"));
    public static ArrayList newsLore = new ArrayList<>();
    /**
     * One fixed line with no marker.
     */
    public static ArrayList newsReadLore = new ArrayList<>(Arrays.asList(colorWhite+"Написать сообщение"));
    public static ArrayList playerInfoLore = new ArrayList<>(Arrays.asList(colorWhite+"Заявок: "+colorDarkGreen+"<0>"));
    public static ArrayList addPlayerLore = new ArrayList<>(Arrays.asList(colorWhite+"Нажмите чтобы отослать приглашение"));
    /**
     * Two entries: the clan name marker <0> in dark grey and the cost marker <1> in dark green.
     */
    public static ArrayList renameLore = new ArrayList<>(Arrays.asList(colorWhite+"Имя клана: "+colorDarkGray+"<0>", colorWhite+"Стоимость: "+colorDarkGreen+"<1>"));
    /**
     * The brackets around <0> are literal and coloured white, while the marker itself is green.
     */
    public static ArrayList tagLore = new ArrayList<>(Arrays.asList(colorWhite+"Тег клана: ["+colorGreen+"<0>"+colorWhite+"]", colorWhite+"Стоимость: "+colorDarkGreen+"<1>"));
    public static ArrayList iconLore = new ArrayList<>();
    /**
     * The second entry is the bare marker <0> with no colour code in front of it.
     */
    public static ArrayList descriptionLore = new ArrayList<>(Arrays.asList(colorWhite+"Описание", "<0>"));
    public static ArrayList deleteLore = new ArrayList<>(Arrays.asList(colorWhite+"Удалить клан безвозвратно."));
    /**
     * A single String, not a list, so loadLanguage reads it with readColoredString and
     * lore.ADDPLAYERS_LORE holds a plain string in lan.yml instead of a YAML list.
     */
    public static String addPlayersLore = " ";
    /**
     * promoteLore and demoteLore are declared with a String element type while readStringList
     * returns a raw ArrayList, so their assignments compile as unchecked. Both branches of that
     * helper return lists that hold only Strings.
     */
    public static ArrayList<String> promoteLore = new ArrayList<>(Arrays.asList(colorWhite+"Повысить игрока до "+colorDarkGreen+"<0>"));
    public static ArrayList<String> demoteLore = new ArrayList<>(Arrays.asList(colorWhite+"Понизить игрока до "+colorDarkGreen+"<0>"));
    public static ArrayList excludeLore = new ArrayList<>(Arrays.asList(colorWhite+"Исключить игрока"));
    /**
     * Two fixed lines with no markers.
     */
    public static ArrayList paperListLore = new ArrayList<>(Arrays.asList(colorWhite+"Левая кнопка вперед", colorWhite+"Правая кнопка назад"));
    public static ArrayList statScreenLore = new ArrayList<>(Arrays.asList(colorWhite+"Убил: "+colorDarkGreen+"<0>", colorWhite+"Умер: "+colorDarkGreen+"<1>", colorWhite+"У/П: "+colorDarkGreen+"<2>"));
    /**
     * topClanLore and clanInfoLore each have five markers, and in both the fifth entry is the
     * marker alone in dark green.
     */
    public static ArrayList topClanLore = new ArrayList<>(Arrays.asList(colorWhite+"ID: "+colorDarkGreen+"<0>", colorWhite+"У/П "+colorDarkGreen+"<1>", colorWhite+"Участников: "+colorDarkGreen+"<2>", colorWhite+"В топе: "+colorDarkGreen+"<3>", colorDarkGreen+"<4>"));
    public static ArrayList clanInfoLore = new ArrayList<>(Arrays.asList(colorWhite+"ID: "+colorDarkGreen+"<0>", colorWhite+"У/П "+colorDarkGreen+"<1>", colorWhite+"Место в топе "+colorDarkGreen+"<2>", colorWhite+"Участников: "+colorDarkGreen+"<3>", colorDarkGreen+"<4>"));
    /**
     * acceptClanLore, declineClanLore and applicationLore are single fixed lines with no markers.
     */
    public static ArrayList acceptClanLore = new ArrayList<>(Arrays.asList(colorWhite+"Вы приглашены в клан"));
    public static ArrayList declineClanLore = new ArrayList<>(Arrays.asList(colorWhite+"Вам запрещено подавать заявку"));
    public static ArrayList applicationLore = new ArrayList<>(Arrays.asList(colorWhite+"Подать заявку"));
    /**
     * The '%' in this text is literal and does not follow clanChatChar, so changing the chat
     * character in config.yml also needs a matching edit of lore.CHAT_MODE_LORE_1 in lan.yml.
     */
    public static ArrayList chatModeLore1 = new ArrayList<>(Arrays.asList(colorWhite+"Совместный режим", colorWhite+"Напишите % чтобы отпрвить сообщение в чат клана"));
    public static ArrayList chatModeLore2 = new ArrayList<>(Arrays.asList(colorWhite+"Только чат клана"));
    public static ArrayList chatModeLore3 = new ArrayList<>(Arrays.asList(colorWhite+"Только глобальный чат"));

    // Хеды
    public static String topClansHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTcxODE4YTZlMmVjZTQ1MDg5YmE0MTY2MzhkMWJlMzU2MjRjM2MwOTk0ZjA4NGI4Y2M1ZjI3Y2ZlN2JhMjYifX19";
    /**
     * Head textures are opaque strings read with readString, so no '&' translation is applied to
     * them. Each one is overridden from a headbut.* key in config.yml, not from lan.yml.
     */
    public static String createClansHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYWVkNjc0NDRiM2Q3MjczYTc1YTczY2I4ODZlYmU1NTM0ZWJlNWNmZDVmODU0YjVjNjVlOThmNDM5ODVlZGM3OSJ9fX0=";
    public static String searchClansHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWNiN2MyMWNjNDNkYzE3Njc4ZWU2ZjE2NTkxZmZhYWIxZjYzN2MzN2Y0ZjZiYmQ4Y2VhNDk3NDUxZDc2ZGI2ZCJ9fX0=";
    public static String yesHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOGE5OTM0MmUyYzczYTlmMzgyMjYyOGU3OTY0ODgyMzRmMjU4NDQ2ZjVhMmQ0ZDU5ZGRlNGFhODdkYjk4In19fQ==";
    public static String noHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTZjNjBkYTQxNGJmMDM3MTU5YzhiZThkMDlhOGVjYjkxOWJmODlhMWEyMTUwMWI1YjJlYTc1OTYzOTE4YjdiIn19fQ==";
    public static String infoHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDI5NWE5MjkyMzZjMTc3OWVhYjhmNTcyNTdhODYwNzE0OThhNDg3MDE5Njk0MWY0YmZlMTk1MWU4YzZlZTIxYSJ9fX0=";
    public static String ownerHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvY2JmYjQxZjg2NmU3ZThlNTkzNjU5OTg2YzlkNmU4OGNkMzc2NzdiM2Y3YmQ0NDI1M2U1ODcxZTY2ZDFkNDI0In19fQ==";
    public static String infoMembersHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNDkxM2E0YWYyZDMwNjQ3MTNmNzA0MTg3ZTU3ZTZiZWMzZGVlYzk0ZjFjMzM3MWIyYjM1YzZjNWU0MjdjYjAifX19";
    public static String infoNewsHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZWIyODE1Yjk5YzEzYmZjNTViNGM1YzI5NTlkMTU3YTYyMzNhYjA2MTg2NDU5MjMzYmMxZTRkNGY3ODc5MmM2OSJ9fX0=";
    public static String infoAddPlayersHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvM2VkZDIwYmU5MzUyMDk0OWU2Y2U3ODlkYzRmNDNlZmFlYjI4YzcxN2VlNmJmY2JiZTAyNzgwMTQyZjcxNiJ9fX0=";
    public static String addPlayersHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzBkZjI2ZTc0NzUyZDU0YTk0Zjg4NWQxNzk5ODU5YjZjYTRhZGIwMTA5ODFmNTIyMDk4ZDNlMzFlMTU3NCJ9fX0=";
    public static String exitClanHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmQ4YTk5ZGIyYzM3ZWM3MWQ3MTk5Y2Q1MjYzOTk4MWE3NTEzY2U5Y2NhOTYyNmEzOTM2Zjk2NWIxMzExOTMifX19";
    public static String renameHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmI0MGU1ZGIyMWNlZGFjNGM5NzJiN2IyMmViYjY0Y2Y0YWRkNjFiM2I1NGIxMzE0MzVlZWRkMzA3NTk4YjcifX19";
    public static String tagHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYWRmODkwOTQ5OGMyNWY2ZTc1ZWYxOWUzNzZhN2Y4NGY2MWFmMjM0NTI1ZDYzOWJhNDYzZjk5MWY0YzgyZDAifX19";
    public static String descriptionHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTU4NDQzMmFmNmYzODIxNjcxMjAyNThkMWVlZThjODdjNmU3NWQ5ZTQ3OWU3YjBkNGM3YjZhZDQ4Y2ZlZWYifX19";
    public static String deleteHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWQ2ZTc3ZjgyNDhhZTY0ZDdiODk0ZDY2YjY1NmE4MzVhMzMzM2RkNjk0YmY2MjRjODhlNjMxMGNmMzc2MzVkIn19fQ==";
    public static String promoteHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzNjZjE2NmE4MjZkODU1NDU0ZWQ0ZDRlYTVmZTMzZjNkZWVhYTQ0Y2NhYTk5YTM0OGQzOTY4NWJhNzFlMWE0ZiJ9fX0=";
    public static String demoteHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzhjYTc2MTVjYjgzN2Y2OTRlNDk2ZmY4YTk4NTNjZDdkYjVmZDg1NTI5ZGNhZDk4Yzc4YmEyNmMzZTRmNjg3In19fQ==";
    public static String excludeHeadTexture = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWE2Nzg3YmEzMjU2NGU3YzJmM2EwY2U2NDQ5OGVjYmIyM2I4OTg0NWU1YTY2YjVjZWM3NzM2ZjcyOWVkMzcifX19";
    public static String chatModeHeadTexture1 = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTY3ZDgxM2FlN2ZmZTViZTk1MWE0ZjQxZjJhYTYxOWE1ZTM4OTRlODVlYTVkNDk4NmY4NDk0OWM2M2Q3NjcyZSJ9fX0=";
    public static String chatModeHeadTexture2 = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYWJlOTgzZWM0NzgwMjRlYzZmZDA0NmZjZGZhNDg0MjY3NjkzOTU1MWI0NzM1MDQ0N2M3N2MxM2FmMThlNmYifX19";
    public static String chatModeHeadTexture3 = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMWNhM2YzMjRiZWVlZmI2YTBlMmM1YjNjNDZhYmM5MWNhOTFjMTRlYmE0MTlmYTQ3NjhhYzMwMjNkYmI0YjIifX19";


    // Части
    public static String partOnline = ChatColor.DARK_GREEN + "Online";
    /**
     * Short word parts come from the part.* keys. partOnline and partOffline use ChatColor
     * directly, while the rank words and the yes/no/free words carry no colour code. '&' codes
     * added to them in lan.yml are translated by readColoredString.
     */
    public static String partOffline = ChatColor.DARK_RED + "Offline";
    public static String partOwner = "Глава";
    public static String partCoLeader = "Руководитель";
    public static String partElder = "Старейшина";
    public static String partMember = "Участник";
    public static String partNoClan = "Нет клана";
    public static String partYes = "Да";
    public static String partNo = "Нет";
    /**
     * A plain word with no colour code and no marker.
     */
    public static String partFree = "Бесплатно";

    // Наковальни
    public static String anvilCreateClan = "Имя_Клана";
    /**
     * Anvil texts come from the anvil.* keys. loadLanguage reads anvilAddPlayer before
     * anvilSearch, the reverse of the declaration order, which only affects the order in which
     * missing keys are added to lan.yml.
     */
    public static String anvilSearch = "Поиск";
    public static String anvilAddPlayer = "Имя_Игрока";


    // Конфигурация
    public static String tagFormat = colorAqua + "[" + colorGreen + "<0>" + colorAqua + "] " + ChatColor.RESET;
    /**
     * The settings from here down are read by loadConfig from config.yml. tagFormat, declared just
     * above, keeps <0> between brackets and ends with ChatColor.RESET, so text after the tag loses
     * the tag colours. It is stored in the file with '&' codes, so the reset is written as "&r".
     */
    public static int clansLine = 1;
    /**
     * Read from LINE_MSG_INFO through readInt, so a non-numeric value in the file gives 0.
     */
    public static int msgInfoLines = 40;
    /**
     * Read with readString, so '&' sequences written for OTMENA stay as typed and are not turned
     * into colour codes. The default is the single character "0".
     */
    public static String cancelWord = "0";
    public static int maxClanSize = 112;
    /**
     * Read from MSG_INTERVAL; this class stores the number and does no conversion of its unit.
     */
    public static int messageInterval = 720;
    /**
     * economyEnabled comes from the key ICOMOMY and noClanDamage from NO_CLAN_DAMAGE, both through
     * readBoolean.
     */
    public static boolean economyEnabled = true;
    public static boolean noClanDamage = true;
    /**
     * The three costs come from CREATE_CLAN_MONEY, RENAME_CLAN_MONEY and RETEG_CLAN_MONEY. None of
     * the cost texts in the lore lists shows these numbers directly; those texts hold markers
     * instead.
     */
    public static int createClanCost = 1000;
    public static int renameClanCost = 100;
    public static int retagClanCost = 100;
    /**
     * The name length limits come from MIN_NAME_CLAN and MAX_NAME_CLAN. Nothing here checks that
     * the minimum stays at or below the maximum.
     */
    public static int minClanNameLength = 3;
    public static int maxClanNameLength = 10;
    /**
     * Read from MAX_COLOR_CODE.
     */
    public static int maxColorCodes = 3;
    /**
     * Read from TEG_SIZE; tagSizeError keeps its own literal size.
     */
    public static int tagSize = 3;
    /**
     * Shows the colour round trip: in memory the value is "§b"; with the key missing,
     * readColoredString writes "&b" to config.yml, and the next load translates "&b" back to "§b".
     */
    public static String defaultColor = ""+ChatColor.AQUA;
    /**
     * bannedTags and bannedClanNames are read through readStringList from BAN_TEG and
     * BAN_CLAN_NAME, so an entry written as "&cADM" in config.yml is held as "§cADM".
     */
    public static ArrayList<String> bannedTags = new ArrayList<>(Arrays.asList("ADM"));
    public static ArrayList<String> bannedClanNames = new ArrayList<>(Arrays.asList("admin", "админ"));
    /**
     * <teg>, <player> and <msg> are literal markers in the format. colorDarkRed appears again
     * after <teg>, so <player> starts in dark red even when the tag text changed the colour.
     */
    public static String clanChatFormat = ChatColor.RED + "[Клан] " + colorDarkRed + "<teg>" + colorDarkRed + "<player>" + colorWhite + " <msg>";
    /**
     * Read through readColoredString, so an '&' code written for CLAN_CHAT_CHAR becomes a '§' code
     * in memory.
     */
    public static String clanChatChar = "%";
    /**
     * Read from SHOW_HEAD_NO_PEX through readBoolean.
     */
    public static boolean showHeadWithoutPermission = false;
    /**
     * Read with readString, so the pattern reaches memory exactly as written in the file. The
     * ranges а-я and А-Я end at я and Я, so ё and Ё fall outside both ranges; '&' is inside the
     * class.
     */
    public static String allowedCharsRegex = "[a-zA-Zа-яА-Я0-9-_&]+";
    /**
     * Read from TOP_APDATE_TIME; the title text that mentions an update interval is separate and
     * fixed.
     */
    public static int topUpdateTime = 5;


    /**
     * Permission node names are plain constants. Neither loadConfig nor loadLanguage reads them,
     * so they can only be changed here in code.
     */
    public static String permissionMenu = "clanfox.player.nemu";
    public static String permissionCreate = "clanfox.player.create";
    public static String permissionRename = "clanfox.player.rename";
    public static String permissionTag = "clanfox.player.reteg";
    public static String permissionIcon = "clanfox.player.ico";
    public static String permissionDescription = "clanfox.player.reopis";
    public static String permissionTop = "clanfox.player.top";
    public static String permissionSearch = "clanfox.player.shearc";
    public static String permissionChatMode = "clanfox.player.chatmode";
    public static String permissionSms = "clanfox.player.sms";
    public static String permissionDelete = "clanfox.player.delete";
    public static String permissionExit = "clanfox.player.exit";
    public static String permissionClan = "clanfox.player.clan";
    public static String permissionInvite = "clanfox.player.invate";
    public static String permissionInviteAccept = "clanfox.player.invate.accept";
    public static String permissionInviteDeny = "clanfox.player.invate.deny";
    public static String permissionClanInvite = "clanfox.player.clan.invate";
    public static String permissionClanInviteAccept = "clanfox.player.clan.invate.accept";
    public static String permissionClanInviteDeny = "clanfox.player.clan.invate.deny";
    public static String permissionOwnerSetting = "clanfox.player.reovner";
    public static String permissionEcoCreate = "clanfox.eco.create";
    public static String permissionEcoRename = "clanfox.eco.rename";
    public static String permissionEcoIcon = "clanfox.eco.reico";
    public static String permissionEcoTag = "clanfox.eco.reteg";
    public static String permissionTimeDelay = "clanfox.time.delay";
    public static String permissionAdmin = "clanfox.admin";
    public static String permissionGroupColor = "clanfox.group.color";

    public static boolean debug = false;
    public static boolean loaded;


    /**
     * Sets the colour aliases and the lore lists to null. The text fields built from the aliases
     * keep their colours, because their concatenation happened at class initialisation. A later
     * loadLanguage with a missing lore key would call forEach on the null default inside
     * readStringList and throw NullPointerException, so the load methods need these fields set
     * again before running after this call.
     */
    public static void unloadStrings(){
        // colorDarkPurple is not among the aliases cleared here and keeps its value.
        colorRed = null;
        colorAqua= null;
        colorDarkRed = null;
        colorDarkBlue= null;
        colorBlue = null;
        colorWhite = null;
        colorDarkGreen = null;
        colorDarkGray= null;

        // Only the field references are cleared; a caller that already holds one of the old lists
        // keeps it.
        topClansLore = null;
        createClanLore = null;
        searchClanLore = null;
        openClanLore = null;
        exitClanLore = null;
        ownerLore = null;
        clanAddLore = null;
        membersLore = null;
        statLore = null;
        newsLore = null;
        newsReadLore = null;
        playerInfoLore = null;
        addPlayerLore = null;
        renameLore = null;
        tagLore = null;
        iconLore = null;
        descriptionLore = null;
        deleteLore = null;
        promoteLore = null;
        demoteLore = null;
        excludeLore = null;
        paperListLore = null;
        statScreenLore = null;
        topClanLore = null;
        clanInfoLore = null;
        acceptClanLore = null;
        declineClanLore = null;
        applicationLore = null;
        chatModeLore1 = null;
        chatModeLore2 = null;
        chatModeLore3 = null;
        // bannedClanNames is the only settings list set to null here; bannedTags, the String
        // fields and the permission nodes keep their values.
        bannedClanNames = null;
    }


    /**
     * Refreshes the settings from config.yml in the plugin data folder, writing back missing keys
     * and saving the file. Main.plugin must already be set when this runs, since every path is
     * taken from it.
     */
    public static void loadConfig() {
        // The data folder must exist before the save at the end of this method. The result of
        // mkdirs is ignored; if the folder is still absent, that save fails and the exception is
        // swallowed.
        if (!Main.plugin.getDataFolder().isDirectory()) {
            Main.plugin.getDataFolder().mkdirs();
        }
        // Builds the path from the absolute data folder path, the platform separator and
        // config.yml.
        File sourceFile = new File(Main.plugin.getDataFolder().getAbsolutePath() + File.separator + "config.yml");
        FileConfiguration settings;
        // YamlConfiguration.loadConfiguration returns an empty configuration when the file does
        // not exist yet, so on a first run each read below takes its default branch and the file
        // is created with every key.
        settings = YamlConfiguration.loadConfiguration(sourceFile);
        // Each call passes the field's current value as the fallback. A present key overwrites the
        // field, and a missing key is set in settings with that value. With TOP_APDATE_TIME
        // absent, topUpdateTime stays 5 and "TOP_APDATE_TIME: 5" is added. On a repeated call the
        // fallback is whatever the earlier call left, not the declared default.
        topUpdateTime = readInt(settings,"TOP_APDATE_TIME", topUpdateTime);
        clansLine = readInt(settings,"CLANS_LINE", clansLine);
        msgInfoLines = readInt(settings,"LINE_MSG_INFO", msgInfoLines);
        // The only plain text setting in this block besides CHAR; both skip colour translation.
        cancelWord = readString(settings,"OTMENA", cancelWord);
        maxClanSize = readInt(settings,"CLAN_SIZE", maxClanSize);
        messageInterval = readInt(settings,"MSG_INTERVAL", messageInterval);
        createClanCost = readInt(settings,"CREATE_CLAN_MONEY", createClanCost);
        renameClanCost = readInt(settings,"RENAME_CLAN_MONEY", renameClanCost);
        retagClanCost = readInt(settings,"RETEG_CLAN_MONEY", retagClanCost);
        minClanNameLength = readInt(settings,"MIN_NAME_CLAN", minClanNameLength);
        maxClanNameLength = readInt(settings,"MAX_NAME_CLAN", maxClanNameLength);
        maxColorCodes = readInt(settings,"MAX_COLOR_CODE", maxColorCodes);
        tagSize = readInt(settings,"TEG_SIZE", tagSize);
        // Colour-bearing settings go through readColoredString, so they are held with '§' codes
        // and written with '&' codes.
        defaultColor = readColoredString(settings,"DEFAYLT_COLOR", defaultColor);
        // The same list instance is returned when BAN_TEG is missing, so bannedTags keeps its
        // original object in that case.
        bannedTags = readStringList(settings,"BAN_TEG", bannedTags);
        bannedClanNames = readStringList(settings,"BAN_CLAN_NAME", bannedClanNames);
        // clanChatFormat, clanChatChar and tagFormat all use colour translation, so '&' codes
        // typed for them take effect.
        clanChatFormat = readColoredString(settings,"CLAN_CHAT_FORMAT", clanChatFormat);
        clanChatChar = readColoredString(settings,"CLAN_CHAT_CHAR", clanChatChar);
        tagFormat = readColoredString(settings,"TEG_FORMAT", tagFormat);
        allowedCharsRegex = readString(settings,"CHAR", allowedCharsRegex);
        // The three flags use readBoolean, where a value that is not a boolean reads as false.
        economyEnabled = readBoolean(settings,"ICOMOMY", economyEnabled);
        noClanDamage = readBoolean(settings,"NO_CLAN_DAMAGE", noClanDamage);
        showHeadWithoutPermission = readBoolean(settings,"SHOW_HEAD_NO_PEX", showHeadWithoutPermission);
        // The dotted headbut.* keys create a nested headbut section in config.yml, and the texture
        // strings are read without colour translation.
        topClansHeadTexture = readString(settings,"headbut.TOP_CLANS_HEAD", topClansHeadTexture);
        createClansHeadTexture = readString(settings,"headbut.CREATE_CLANS_HEAD", createClansHeadTexture);
        searchClansHeadTexture = readString(settings,"headbut.SEARCH_CLANS_HEAD", searchClansHeadTexture);
        yesHeadTexture = readString(settings,"headbut.YES_HEAD", yesHeadTexture);
        noHeadTexture = readString(settings,"headbut.NO_HEAD", noHeadTexture);
        infoHeadTexture = readString(settings,"headbut.INFO_HEAD", infoHeadTexture);
        ownerHeadTexture = readString(settings,"headbut.OWNER_HEAD", ownerHeadTexture);
        infoMembersHeadTexture = readString(settings,"headbut.INFO_MEMBERS_HEAD", infoMembersHeadTexture);
        infoNewsHeadTexture = readString(settings,"headbut.INFO_NEWS_HEAD", infoNewsHeadTexture);
        infoAddPlayersHeadTexture = readString(settings,"headbut.INFO_ADDPLAYERS_HEAD", infoAddPlayersHeadTexture);
        addPlayersHeadTexture = readString(settings,"headbut.ADDPLAYERS_HEAD", addPlayersHeadTexture);
        exitClanHeadTexture = readString(settings,"headbut.EXIT_CLAN_HEAD", exitClanHeadTexture);
        renameHeadTexture = readString(settings,"headbut.OVNER_SETTING_RENAME_HEAD", renameHeadTexture);
        tagHeadTexture = readString(settings,"headbut.OVNER_SETTING_RETEG_HEAD", tagHeadTexture);
        descriptionHeadTexture = readString(settings,"headbut.OVNER_SETTING_OPIS_HEAD", descriptionHeadTexture);
        deleteHeadTexture = readString(settings,"headbut.OVNER_SETTING_DEL_HEAD", deleteHeadTexture);
        promoteHeadTexture = readString(settings,"headbut.UP_P_CLAN", promoteHeadTexture);
        demoteHeadTexture = readString(settings,"headbut.DOWN_P_CLAN", demoteHeadTexture);
        excludeHeadTexture = readString(settings,"headbut.DEL_P_CLAN", excludeHeadTexture);
        chatModeHeadTexture1 = readString(settings,"headbut.CHAT_MODE_HEAD_1", chatModeHeadTexture1);
        chatModeHeadTexture2 = readString(settings,"headbut.CHAT_MODE_HEAD_2", chatModeHeadTexture2);
        chatModeHeadTexture3 = readString(settings,"headbut.CHAT_MODE_HEAD_3", chatModeHeadTexture3);
        // Saving writes the keys that were missing together with those already there. An
        // IOException is ignored, so the values just read stay in effect even when the file cannot
        // be written.
        try {
            settings.save(sourceFile);
        }
        catch (IOException ignored)
        {

        }

    }

    /**
     * Reads a text key with colour translation. When the key exists,
     * ChatColor.translateAlternateColorCodes turns each '&' followed by a colour code character
     * into '§', so "&bHi" becomes "§bHi". When it is missing, the default is written with each '§'
     * replaced by '&' and returned unchanged, so the file holds '&' codes while memory holds '§'
     * codes.
     */
    private static String readColoredString(FileConfiguration settings, String s, String defaultString) {
        if (settings.contains(s)) {
            return ChatColor.translateAlternateColorCodes('&', settings.getString(s));
        } else {
            // replaceAll takes a regular expression, but '§' has no special meaning in one, so
            // this is a plain character swap.
            settings.set(s, defaultString.replaceAll("§", "&"));
            return defaultString;
        }
    }

    /**
     * Same present-or-default logic as readColoredString, without any code translation in either
     * direction, so the file and memory hold the same text.
     */
    private static String readString(FileConfiguration settings, String s, String defaultString) {
        if (settings.contains(s)) {
            return settings.getString(s);
        } else {
            settings.set(s, defaultString);
            return defaultString;
        }
    }

    /**
     * Returns the stored int when the key exists, else writes the default and returns it. A
     * present value that is not a number reads as 0 and is left in the file as written, because
     * the default branch runs only for missing keys.
     */
    private static int readInt(FileConfiguration settings, String s, int defaultInt) {
        if (settings.contains(s)) {
            return settings.getInt(s);
        } else {
            settings.set(s, defaultInt);
            return defaultInt;
        }
    }
    /**
     * Same pattern for booleans; a present value that is not a boolean reads as false.
     */
    private static boolean readBoolean(FileConfiguration settings, String s, boolean defaultBoolean) {
        if (settings.contains(s)) {
            return settings.getBoolean(s);
        } else {
            settings.set(s, defaultBoolean);
            return defaultBoolean;
        }
    }

    /**
     * Reads a list key. A present key gives a new list whose entries have '&' codes translated. A
     * missing key writes a '&' copy of the default and returns the default list object itself. A
     * present value that is not a list gives an empty list through getStringList.
     */
    private static ArrayList readStringList(FileConfiguration settings, String s, ArrayList defaultList) {
        if (settings.contains(s)) {
            ArrayList list = new ArrayList();
            // Each entry is translated on its own, so ["&cADM"] becomes a list holding "§cADM".
            settings.getStringList(s).forEach(str -> list.add(ChatColor.translateAlternateColorCodes('&', str)));
            return list;
        } else {
            ArrayList list = new ArrayList();
            // The cast gives the lambda parameter the type String on this raw list, so replaceAll
            // compiles; an entry that is not a String would throw ClassCastException here.
            defaultList.forEach((Consumer<String>) o -> list.add(o.replaceAll("§", "&")));
            settings.set(s, list);
            // Returns the default, not the '&' copy, so memory keeps the '§' codes.
            return defaultList;
        }
    }



    /**
     * Runs the same reads as loadConfig on a configuration and file supplied by the caller,
     * without creating the data folder or loading anything. Fields are refreshed from keys present
     * in settings, missing keys are added with the current values, and the result is saved to
     * sourceFile.
     */
    private static void saveConfig(FileConfiguration settings, File sourceFile) {
        topUpdateTime = readInt(settings,"TOP_APDATE_TIME", topUpdateTime);
        clansLine = readInt(settings,"CLANS_LINE", clansLine);
        msgInfoLines = readInt(settings,"LINE_MSG_INFO", msgInfoLines);
        cancelWord = readString(settings,"OTMENA", cancelWord);
        maxClanSize = readInt(settings,"CLAN_SIZE", maxClanSize);
        messageInterval = readInt(settings,"MSG_INTERVAL", messageInterval);
        createClanCost = readInt(settings,"CREATE_CLAN_MONEY", createClanCost);
        renameClanCost = readInt(settings,"RENAME_CLAN_MONEY", renameClanCost);
        retagClanCost = readInt(settings,"RETEG_CLAN_MONEY", retagClanCost);
        minClanNameLength = readInt(settings,"MIN_NAME_CLAN", minClanNameLength);
        maxClanNameLength = readInt(settings,"MAX_NAME_CLAN", maxClanNameLength);
        maxColorCodes = readInt(settings,"MAX_COLOR_CODE", maxColorCodes);
        tagSize = readInt(settings,"TEG_SIZE", tagSize);
        defaultColor = readColoredString(settings,"DEFAYLT_COLOR", defaultColor);
        bannedTags = readStringList(settings,"BAN_TEG", bannedTags);
        bannedClanNames = readStringList(settings,"BAN_CLAN_NAME", bannedClanNames);
        clanChatFormat = readColoredString(settings,"CLAN_CHAT_FORMAT", clanChatFormat);
        clanChatChar = readColoredString(settings,"CLAN_CHAT_CHAR", clanChatChar);
        tagFormat = readColoredString(settings,"TEG_FORMAT", tagFormat);
        allowedCharsRegex = readString(settings,"CHAR", allowedCharsRegex);
        economyEnabled = readBoolean(settings,"ICOMOMY", economyEnabled);
        noClanDamage = readBoolean(settings,"NO_CLAN_DAMAGE", noClanDamage);
        showHeadWithoutPermission = readBoolean(settings,"SHOW_HEAD_NO_PEX", showHeadWithoutPermission);
        topClansHeadTexture = readString(settings,"headbut.TOP_CLANS_HEAD", topClansHeadTexture);
        createClansHeadTexture = readString(settings,"headbut.CREATE_CLANS_HEAD", createClansHeadTexture);
        searchClansHeadTexture = readString(settings,"headbut.SEARCH_CLANS_HEAD", searchClansHeadTexture);
        yesHeadTexture = readString(settings,"headbut.YES_HEAD", yesHeadTexture);
        noHeadTexture = readString(settings,"headbut.NO_HEAD", noHeadTexture);
        infoHeadTexture = readString(settings,"headbut.INFO_HEAD", infoHeadTexture);
        ownerHeadTexture = readString(settings,"headbut.OWNER_HEAD", ownerHeadTexture);
        infoMembersHeadTexture = readString(settings,"headbut.INFO_MEMBERS_HEAD", infoMembersHeadTexture);
        infoNewsHeadTexture = readString(settings,"headbut.INFO_NEWS_HEAD", infoNewsHeadTexture);
        infoAddPlayersHeadTexture = readString(settings,"headbut.INFO_ADDPLAYERS_HEAD", infoAddPlayersHeadTexture);
        addPlayersHeadTexture = readString(settings,"headbut.ADDPLAYERS_HEAD", addPlayersHeadTexture);
        exitClanHeadTexture = readString(settings,"headbut.EXIT_CLAN_HEAD", exitClanHeadTexture);
        renameHeadTexture = readString(settings,"headbut.OVNER_SETTING_RENAME_HEAD", renameHeadTexture);
        tagHeadTexture = readString(settings,"headbut.OVNER_SETTING_RETEG_HEAD", tagHeadTexture);
        descriptionHeadTexture = readString(settings,"headbut.OVNER_SETTING_OPIS_HEAD", descriptionHeadTexture);
        deleteHeadTexture = readString(settings,"headbut.OVNER_SETTING_DEL_HEAD", deleteHeadTexture);
        promoteHeadTexture = readString(settings,"headbut.UP_P_CLAN", promoteHeadTexture);
        demoteHeadTexture = readString(settings,"headbut.DOWN_P_CLAN", demoteHeadTexture);
        excludeHeadTexture = readString(settings,"headbut.DEL_P_CLAN", excludeHeadTexture);
        chatModeHeadTexture1 = readString(settings,"headbut.CHAT_MODE_HEAD_1", chatModeHeadTexture1);
        chatModeHeadTexture2 = readString(settings,"headbut.CHAT_MODE_HEAD_2", chatModeHeadTexture2);
        chatModeHeadTexture3 = readString(settings,"headbut.CHAT_MODE_HEAD_3", chatModeHeadTexture3);
        // As in loadConfig, a failed write is ignored and the refreshed fields stay as read.
        try {
            settings.save(sourceFile);
        }
        catch (IOException ignored)
        {

        }
    }

    private static String unused;
    /**
     * Refreshes every text, title, lore list and word part from lan.yml in the same way loadConfig
     * handles config.yml, then saves the file. Main.plugin must be set before this runs.
     */
    public static void loadLanguage() {
        // The data folder is created first so that the save at the end has a directory to write
        // into; the result of mkdirs is ignored.
        if (!Main.plugin.getDataFolder().isDirectory()) {
            Main.plugin.getDataFolder().mkdirs();
        }
        // The language file sits next to config.yml in the same data folder.
        File sourceFile = new File(Main.plugin.getDataFolder().getAbsolutePath() + File.separator + "lan.yml");
        FileConfiguration settings;

        // A missing lan.yml loads as an empty configuration, so a first run writes every text key
        // with its default.
        settings = YamlConfiguration.loadConfiguration(sourceFile);
        // Chat texts are read in declaration order, so missing ones are added to lan.yml in that
        // order under the chat section.
        searchChatMsg = readColoredString(settings, "chat.SEARC_CHAT_MSG", searchChatMsg);
        searchChatError = readColoredString(settings, "chat.SEARC_CHAT_ERROR", searchChatError);
        searchNoClan = readColoredString(settings, "chat.SEARC_NO_CLAN", searchNoClan);
        searchPlayerNoClan = readColoredString(settings, "chat.SEARC_PLAYER_NO_CLAN", searchPlayerNoClan);
        addPlayerPrompt = readColoredString(settings, "chat.ADDPLAYER", addPlayerPrompt);
        addPlayerNotFound = readColoredString(settings, "chat.ADDPLAYER_0", addPlayerNotFound);
        addPlayerMultiple = readColoredString(settings, "chat.ADDPLAYER_no1", addPlayerMultiple);
        addPlayerConfirm = readColoredString(settings, "chat.ADDPLAYER_YESNO", addPlayerConfirm);
        addPlayerInvitationSent = readColoredString(settings, "chat.ADDPLAYER_INVITATION", addPlayerInvitationSent);
        addPlayerInvited = readColoredString(settings, "chat.ADDPLAYER_ADD", addPlayerInvited);
        addPlayerAlreadySent = readColoredString(settings, "chat.ADDPLAYER_DDD", addPlayerAlreadySent);
        addPlayerAlreadyInClan = readColoredString(settings, "chat.ADDPLAYER_YESCLAN", addPlayerAlreadyInClan);
        addPlayerAccepted = readColoredString(settings, "chat.ADDPLAYER_ACCEPT", addPlayerAccepted);
        addPlayerNoSpace = readColoredString(settings, "chat.ADDPLAYER_NOT", addPlayerNoSpace);
        leftClan = readColoredString(settings, "chat.EXIT_CLAN", leftClan);
        playerLeftClan = readColoredString(settings, "chat.EXIT_CLAN_MSG", playerLeftClan);
        playerJoinedClan = readColoredString(settings, "chat.ADD_CLAN_MSG", playerJoinedClan);
        playerAcceptedInClan = readColoredString(settings, "chat.ADD_CLAN_ACEPT_MSG", playerAcceptedInClan);
        // The key name does not follow the field name; the file is matched by the key string
        // alone, so renaming a key makes an existing lan.yml value be ignored and the default
        // written under the new key.
        enterClanName = readColoredString(settings, "chat.RENAME_CLAN", enterClanName);
        playerPromoted = readColoredString(settings, "chat.YES_UP_PLAYER", playerPromoted);
        playerDemoted = readColoredString(settings, "chat.YES_DOWN_PLAYER", playerDemoted);
        playerExcluded = readColoredString(settings, "chat.YES_X_PLAYER", playerExcluded);
        enterChatMessage = readColoredString(settings, "chat.SAY_MESEGER_CLAN", enterChatMessage);
        messageSent = readColoredString(settings, "chat.SAY_MESEGER_CLAN_OK", messageSent);
        messageSendHint = readColoredString(settings, "chat.SAY_MESEGER_CLAN_TIME", messageSendHint);
        playerRaisedTo = readColoredString(settings, "chat.UP_MSG", playerRaisedTo);
        playerLoweredTo = readColoredString(settings, "chat.DOWN_MSG", playerLoweredTo);
        playerExcludedFrom = readColoredString(settings, "chat.X_MSG", playerExcludedFrom);
        clanNameTaken = readColoredString(settings, "chat.NO_NAME_COMPLITE_CLANS", clanNameTaken);
        clanCreated = readColoredString(settings, "chat.NAME_COMPLITE_CLANS", clanCreated);
        actionCancelled = readColoredString(settings, "chat.NO_ACT", actionCancelled);
        clanRenamed = readColoredString(settings, "chat.YES_RENAME_CLANS", clanRenamed);
        enterNewTag = readColoredString(settings, "chat.RETEG_CLAN", enterNewTag);
        tagSizeError = readColoredString(settings, "chat.NO_RETEG_CLAN", tagSizeError);
        tagRenamed = readColoredString(settings, "chat.YES_RETEG_CLANS", tagRenamed);
        enterNewDescription = readColoredString(settings, "chat.CHAT_REOPIS_CLAN", enterNewDescription);
        descriptionChanged = readColoredString(settings, "chat.YES_REOPIS_CLANS", descriptionChanged);
        clanDeleted = readColoredString(settings, "chat.YES_DELETE_CLANS", clanDeleted);
        notEnoughMoneyCreate = readColoredString(settings, "chat.CREATE_CLAN_NO_MONEY", notEnoughMoneyCreate);
        notEnoughMoneyRename = readColoredString(settings, "chat.RENAME_CLAN_NO_MONEY", notEnoughMoneyRename);
        newMessageFrom = readColoredString(settings, "chat.NEW_MSG", newMessageFrom);
        clanDisbandedMsg = readColoredString(settings, "chat.DELETE_CLAN_MSG", clanDisbandedMsg);
        notEnoughMoneyIcon = readColoredString(settings, "chat.REICO_NO_MONEY", notEnoughMoneyIcon);
        iconChangedMsg = readColoredString(settings, "chat.REICO_YES", iconChangedMsg);
        nameTooShort = readColoredString(settings, "chat.OUT_MIN_NAME_CLAN", nameTooShort);
        nameTooLong = readColoredString(settings, "chat.OUT_MAX_NAME_CLAN", nameTooLong);
        forbiddenChar = readColoredString(settings, "chat.CHAR_ERROR", forbiddenChar);
        applicationSubmitted = readColoredString(settings, "chat.OPEN_CLAN_ZAIAVKA", applicationSubmitted);
        playerSubmittedApplication = readColoredString(settings, "chat.OPEN_CLAN_ZAIAVKA_CLAN", playerSubmittedApplication);
        applicationAlreadySent = readColoredString(settings, "chat.OPEN_CLAN_DUBLE_ZAIAVKA", applicationAlreadySent);
        wordForbidden = readColoredString(settings, "chat.BAT_MSG", wordForbidden);
        clanDamageMsg = readColoredString(settings, "chat.CLAN_DAMAGE", clanDamageMsg);
        noPermission = readColoredString(settings, "chat.NO_PEX", noPermission);
        sameClanName = readColoredString(settings, "chat.OLD_CLAN_NAME", sameClanName);
        moreMatches = readColoredString(settings, "chat.ADDPLAYER_FILL", moreMatches);
        notEnoughMoneyTag = readColoredString(settings, "chat.RETEG_CLAN_NO_MONEY", notEnoughMoneyTag);
        tagAlreadyUsed = readColoredString(settings, "chat.OLD_TEG_NAME", tagAlreadyUsed);
        colorCodeLimitMsg = readColoredString(settings, "chat.MAX_COLOR_CODE_MSG", colorCodeLimitMsg);
        colorCodeForbiddenMsg = readColoredString(settings, "chat.NO_PEX_COLOR_CODE_MSG", colorCodeForbiddenMsg);
        // loadMenuTitle is read here in full, and is shortened only after the save below.
        loadMenuTitle = readColoredString(settings, "titleinv.LOAD_MENU_TITLE", loadMenuTitle);
        // The titleinv.* keys keep their spellings as written; lan.yml must use these exact
        // strings.
        titleNoClans = readColoredString(settings, "titleinv.NANE_BAR_NO_CLANS", titleNoClans);
        titleClans = readColoredString(settings, "titleinv.NANE_BAR_CLANS", titleClans);
        clansTitles = readColoredString(settings, "titleinv.TITLES_CLANS", clansTitles);
        confirmPromoteTitle = readColoredString(settings, "titleinv.YN_UP_PLAYER", confirmPromoteTitle);
        confirmDemoteTitle = readColoredString(settings, "titleinv.YN_DOWN_PLAYER", confirmDemoteTitle);
        confirmExcludeTitle = readColoredString(settings, "titleinv.YN_X_PLAYER", confirmExcludeTitle);
        confirmCreateTitle = readColoredString(settings, "titleinv.YES_NO_CREATE_CLANS", confirmCreateTitle);
        confirmRenameTitle = readColoredString(settings, "titleinv.YES_NO_RENAME_CLANS", confirmRenameTitle);
        confirmTagTitle = readColoredString(settings, "titleinv.YES_NO_RETEG_CLANS", confirmTagTitle);
        confirmDeleteTitle = readColoredString(settings, "titleinv.YES_NO_DELETE_CLANS", confirmDeleteTitle);
        topClanTitle = readColoredString(settings, "titleinv.TOP_CLAN_TITLE", topClanTitle);
        openClanTitle = readColoredString(settings, "titleinv.OPEN_CLAN_NAME", openClanTitle);
        clanNotFoundTitle = readColoredString(settings, "titleinv.CLAN_NULL_ERROR", clanNotFoundTitle);
        // Read first among the namebut.* keys even though the field is declared last in its group.
        mainMenuTitle = readColoredString(settings, "namebut.MAIN_MENU", mainMenuTitle);
        paperListTitle = readColoredString(settings, "namebut.PAPER_LIST_TITLE", paperListTitle);
        topClansTitle = readColoredString(settings, "namebut.TOP_CLANS_TITLE", topClansTitle);
        createClanTitle = readColoredString(settings, "namebut.CREATE_CLANS_TITLE", createClanTitle);
        searchClanTitle = readColoredString(settings, "namebut.SEARCH_CLAN_TITLE", searchClanTitle);
        openClanMenuTitle = readColoredString(settings, "namebut.OPEN_CLAN_TITLE", openClanMenuTitle);
        clanInfoItem = readColoredString(settings, "namebut.OPEN_CLAN_INFO", clanInfoItem);
        ownerMenuTitle = readColoredString(settings, "namebut.OVNER_TITLE", ownerMenuTitle);
        exitClanItem = readColoredString(settings, "namebut.OPEN_CLAN_EXIT", exitClanItem);
        membersMenuTitle = readColoredString(settings, "namebut.INFO_MEMBERS_TITLE", membersMenuTitle);
        statMenuTitle = readColoredString(settings, "namebut.INFO_STAT_TITLE", statMenuTitle);
        newsMenuTitle = readColoredString(settings, "namebut.INFO_NEWS_TITLE", newsMenuTitle);
        playerInfoMenuTitle = readColoredString(settings, "namebut.INFO_ZPLAYER_TITLE", playerInfoMenuTitle);
        addPlayersMenuTitle = readColoredString(settings, "namebut.INFO_ADDPLAYER_TITLE", addPlayersMenuTitle);
        addPlayerMenuTitle = readColoredString(settings, "namebut.ADDPLAYER_TITLE", addPlayerMenuTitle);
        renameMenuTitle = readColoredString(settings, "namebut.OVNER_SETTING_RENAME_TITLE", renameMenuTitle);
        tagMenuTitle = readColoredString(settings, "namebut.OVNER_SETTING_RETEG_TITLE", tagMenuTitle);
        iconMenuTitle = readColoredString(settings, "namebut.OVNER_SETTING_ICO_TITLE", iconMenuTitle);
        descriptionMenuTitle = readColoredString(settings, "namebut.OVNER_SETTING_OPIS_TITLE", descriptionMenuTitle);
        deleteMenuTitle = readColoredString(settings, "namebut.OVNER_SETTING_DEL_TITLE", deleteMenuTitle);
        acceptClanItem = readColoredString(settings, "namebut.OPEN_CLAN_ACCEPT_CLAN", acceptClanItem);
        adminDeleteClanItem = readColoredString(settings, "namebut.DELETE_CLAN_ADMIN", adminDeleteClanItem);
        chatModeTitle = readColoredString(settings, "namebut.CHAT_MODE_TITLE", chatModeTitle);
        // Lore lists go through readStringList; where a key exists, the field receives a new list
        // object replacing the default.
        topClansLore = readStringList(settings, "lore.TOP_CLANS_LORE", topClansLore);
        createClanLore = readStringList(settings, "lore.CREATE_CLANS_LORE", createClanLore);
        searchClanLore = readStringList(settings, "lore.SEARCH_CLANS_LORE", searchClanLore);
        openClanLore = readStringList(settings, "lore.OPEN_CLANS_LORE", openClanLore);
        exitClanLore = readStringList(settings, "lore.OPEN_CLAN_EXIT_LORE", exitClanLore);
        ownerLore = readStringList(settings, "lore.OVNER_LORE", ownerLore);
        clanAddLore = readStringList(settings, "lore.CLANS_ADD_LORE", clanAddLore);
        membersLore = readStringList(settings, "lore.INFO_MEMBERS_LORE", membersLore);
        statLore = readStringList(settings, "lore.INFO_STAT_LORE", statLore);
        newsLore = readStringList(settings, "lore.INFO_NEWS_LORE", newsLore);
        newsReadLore = readStringList(settings, "lore.INFO_NEWSREAD_LORE", newsReadLore);
        playerInfoLore = readStringList(settings, "lore.INFO_ZPLAYER_LORE", playerInfoLore);
        addPlayerLore = readStringList(settings, "lore.INFO_ADDPLAYER_LORE", addPlayerLore);
        renameLore = readStringList(settings, "lore.OVNER_SETTING_RENAME_LORE", renameLore);
        tagLore = readStringList(settings, "lore.OVNER_SETTING_RETEG_LORE", tagLore);
        iconLore = readStringList(settings, "lore.OVNER_SETTING_ICO_LORE", iconLore);
        descriptionLore = readStringList(settings, "lore.OVNER_SETTING_OPIS_LORE", descriptionLore);
        deleteLore = readStringList(settings, "lore.OVNER_SETTING_DEL_LORE", deleteLore);
        // addPlayersLore is a plain string, so this key is read with readColoredString instead of
        // readStringList.
        addPlayersLore = readColoredString(settings, "lore.ADDPLAYERS_LORE", addPlayersLore);
        promoteLore = readStringList(settings, "lore.UP_P_CALN_LIST", promoteLore);
        demoteLore = readStringList(settings, "lore.DOWN_P_CALN_LIST", demoteLore);
        excludeLore = readStringList(settings, "lore.DEL_P_CLAN_LIST", excludeLore);
        paperListLore = readStringList(settings, "lore.PAPER_LIST_LORE", paperListLore);
        statScreenLore = readStringList(settings, "lore.CREEN_STAT_LORE", statScreenLore);
        topClanLore = readStringList(settings, "lore.TOP_CLAN_LORE", topClanLore);
        clanInfoLore = readStringList(settings, "lore.CLAN_INFO_LORE", clanInfoLore);
        acceptClanLore = readStringList(settings, "lore.OPEN_CLAN_ACCEPT_CLAN_LORE", acceptClanLore);
        declineClanLore = readStringList(settings, "lore.OPEN_CLAN_NOT_ACCEPT_CLAN_LORE", declineClanLore);
        applicationLore = readStringList(settings, "lore.OPEN_CLAN_ZAIAVKA_LORE", applicationLore);
        chatModeLore1 = readStringList(settings, "lore.CHAT_MODE_LORE_1", chatModeLore1);
        chatModeLore2 = readStringList(settings, "lore.CHAT_MODE_LORE_2", chatModeLore2);
        chatModeLore3 = readStringList(settings, "lore.CHAT_MODE_LORE_3", chatModeLore3);
        // partOnline and partOffline are written to the file with '&' codes, because their
        // defaults hold ChatColor codes.
        partOnline = readColoredString(settings, "part.ONLINE", partOnline);
        partOffline = readColoredString(settings, "part.OFFLINE", partOffline);
        partOwner = readColoredString(settings, "part.CLAN_OVNER", partOwner);
        partCoLeader = readColoredString(settings, "part.CLAN_COLEADER", partCoLeader);
        partElder = readColoredString(settings, "part.CLAN_ELDER", partElder);
        partMember = readColoredString(settings, "part.CLAN_MEMBER", partMember);
        partNoClan = readColoredString(settings, "part.CLAN_NO", partNoClan);
        partYes = readColoredString(settings, "part.YES", partYes);
        partNo = readColoredString(settings, "part.NO", partNo);
        partFree = readColoredString(settings, "part.FREE", partFree);
        // The three anvil texts are read with colour translation like the rest of the language
        // texts.
        anvilCreateClan = readColoredString(settings, "anvil.CREATE_CLAN", anvilCreateClan);
        anvilAddPlayer = readColoredString(settings, "anvil.ADDPLAYER", anvilAddPlayer);
        anvilSearch = readColoredString(settings, "anvil.SEARC", anvilSearch);
        // A failed save is ignored, and the texts already read stay in effect.
        try {
            settings.save(sourceFile);
        }
        catch (IOException ignored)
        {

        }
        // The menus compare the open title with this one, so it is cut as the loading menus cut
        // theirs.
        if (Main.cutTitles && loadMenuTitle.length() > 32) {
            // The length counts '§' codes as characters: "§1" followed by 38 letters is 40
            // characters and becomes "§1" plus the first 30 letters. The cut happens after the
            // save, so lan.yml keeps the full text and each load cuts it again.
            loadMenuTitle = loadMenuTitle.substring(0, 32);
        }

    }

    /**
     * Runs the same text reads as loadLanguage on a configuration and file supplied by the caller,
     * then saves. It never shortens loadMenuTitle, so after it runs the field can be longer than
     * 32 characters even when Main.cutTitles is set.
     */
    private static void saveLanguage(FileConfiguration settings, File sourceFile) {
        // Keys present in settings overwrite the fields; missing ones are added with the current
        // field values.
        searchChatMsg = readColoredString(settings, "chat.SEARC_CHAT_MSG", searchChatMsg);
        searchChatError = readColoredString(settings, "chat.SEARC_CHAT_ERROR", searchChatError);
        searchNoClan = readColoredString(settings, "chat.SEARC_NO_CLAN", searchNoClan);
        searchPlayerNoClan = readColoredString(settings, "chat.SEARC_PLAYER_NO_CLAN", searchPlayerNoClan);
        addPlayerPrompt = readColoredString(settings, "chat.ADDPLAYER", addPlayerPrompt);
        addPlayerNotFound = readColoredString(settings, "chat.ADDPLAYER_0", addPlayerNotFound);
        addPlayerMultiple = readColoredString(settings, "chat.ADDPLAYER_no1", addPlayerMultiple);
        addPlayerConfirm = readColoredString(settings, "chat.ADDPLAYER_YESNO", addPlayerConfirm);
        addPlayerInvitationSent = readColoredString(settings, "chat.ADDPLAYER_INVITATION", addPlayerInvitationSent);
        addPlayerInvited = readColoredString(settings, "chat.ADDPLAYER_ADD", addPlayerInvited);
        addPlayerAlreadySent = readColoredString(settings, "chat.ADDPLAYER_DDD", addPlayerAlreadySent);
        addPlayerAlreadyInClan = readColoredString(settings, "chat.ADDPLAYER_YESCLAN", addPlayerAlreadyInClan);
        addPlayerAccepted = readColoredString(settings, "chat.ADDPLAYER_ACCEPT", addPlayerAccepted);
        addPlayerNoSpace = readColoredString(settings, "chat.ADDPLAYER_NOT", addPlayerNoSpace);
        leftClan = readColoredString(settings, "chat.EXIT_CLAN", leftClan);
        playerLeftClan = readColoredString(settings, "chat.EXIT_CLAN_MSG", playerLeftClan);
        playerJoinedClan = readColoredString(settings, "chat.ADD_CLAN_MSG", playerJoinedClan);
        playerAcceptedInClan = readColoredString(settings, "chat.ADD_CLAN_ACEPT_MSG", playerAcceptedInClan);
        enterClanName = readColoredString(settings, "chat.RENAME_CLAN", enterClanName);
        playerPromoted = readColoredString(settings, "chat.YES_UP_PLAYER", playerPromoted);
        playerDemoted = readColoredString(settings, "chat.YES_DOWN_PLAYER", playerDemoted);
        playerExcluded = readColoredString(settings, "chat.YES_X_PLAYER", playerExcluded);
        enterChatMessage = readColoredString(settings, "chat.SAY_MESEGER_CLAN", enterChatMessage);
        messageSent = readColoredString(settings, "chat.SAY_MESEGER_CLAN_OK", messageSent);
        messageSendHint = readColoredString(settings, "chat.SAY_MESEGER_CLAN_TIME", messageSendHint);
        playerRaisedTo = readColoredString(settings, "chat.UP_MSG", playerRaisedTo);
        playerLoweredTo = readColoredString(settings, "chat.DOWN_MSG", playerLoweredTo);
        playerExcludedFrom = readColoredString(settings, "chat.X_MSG", playerExcludedFrom);
        clanNameTaken = readColoredString(settings, "chat.NO_NAME_COMPLITE_CLANS", clanNameTaken);
        clanCreated = readColoredString(settings, "chat.NAME_COMPLITE_CLANS", clanCreated);
        actionCancelled = readColoredString(settings, "chat.NO_ACT", actionCancelled);
        clanRenamed = readColoredString(settings, "chat.YES_RENAME_CLANS", clanRenamed);
        enterNewTag = readColoredString(settings, "chat.RETEG_CLAN", enterNewTag);
        tagSizeError = readColoredString(settings, "chat.NO_RETEG_CLAN", tagSizeError);
        tagRenamed = readColoredString(settings, "chat.YES_RETEG_CLANS", tagRenamed);
        enterNewDescription = readColoredString(settings, "chat.CHAT_REOPIS_CLAN", enterNewDescription);
        descriptionChanged = readColoredString(settings, "chat.YES_REOPIS_CLANS", descriptionChanged);
        clanDeleted = readColoredString(settings, "chat.YES_DELETE_CLANS", clanDeleted);
        notEnoughMoneyCreate = readColoredString(settings, "chat.CREATE_CLAN_NO_MONEY", notEnoughMoneyCreate);
        notEnoughMoneyRename = readColoredString(settings, "chat.RENAME_CLAN_NO_MONEY", notEnoughMoneyRename);
        newMessageFrom = readColoredString(settings, "chat.NEW_MSG", newMessageFrom);
        clanDisbandedMsg = readColoredString(settings, "chat.DELETE_CLAN_MSG", clanDisbandedMsg);
        notEnoughMoneyIcon = readColoredString(settings, "chat.REICO_NO_MONEY", notEnoughMoneyIcon);
        iconChangedMsg = readColoredString(settings, "chat.REICO_YES", iconChangedMsg);
        nameTooShort = readColoredString(settings, "chat.OUT_MIN_NAME_CLAN", nameTooShort);
        nameTooLong = readColoredString(settings, "chat.OUT_MAX_NAME_CLAN", nameTooLong);
        forbiddenChar = readColoredString(settings, "chat.CHAR_ERROR", forbiddenChar);
        applicationSubmitted = readColoredString(settings, "chat.OPEN_CLAN_ZAIAVKA", applicationSubmitted);
        playerSubmittedApplication = readColoredString(settings, "chat.OPEN_CLAN_ZAIAVKA_CLAN", playerSubmittedApplication);
        applicationAlreadySent = readColoredString(settings, "chat.OPEN_CLAN_DUBLE_ZAIAVKA", applicationAlreadySent);
        wordForbidden = readColoredString(settings, "chat.BAT_MSG", wordForbidden);
        clanDamageMsg = readColoredString(settings, "chat.CLAN_DAMAGE", clanDamageMsg);
        noPermission = readColoredString(settings, "chat.NO_PEX", noPermission);
        sameClanName = readColoredString(settings, "chat.OLD_CLAN_NAME", sameClanName);
        moreMatches = readColoredString(settings, "chat.ADDPLAYER_FILL", moreMatches);
        notEnoughMoneyTag = readColoredString(settings, "chat.RETEG_CLAN_NO_MONEY", notEnoughMoneyTag);
        tagAlreadyUsed = readColoredString(settings, "chat.OLD_TEG_NAME", tagAlreadyUsed);
        colorCodeLimitMsg = readColoredString(settings, "chat.MAX_COLOR_CODE_MSG", colorCodeLimitMsg);
        colorCodeForbiddenMsg = readColoredString(settings, "chat.NO_PEX_COLOR_CODE_MSG", colorCodeForbiddenMsg);
        // Read with the same key as in loadLanguage, without the 32-character cut.
        loadMenuTitle = readColoredString(settings, "titleinv.LOAD_MENU_TITLE", loadMenuTitle);
        titleNoClans = readColoredString(settings, "titleinv.NANE_BAR_NO_CLANS", titleNoClans);
        titleClans = readColoredString(settings, "titleinv.NANE_BAR_CLANS", titleClans);
        clansTitles = readColoredString(settings, "titleinv.TITLES_CLANS", clansTitles);
        confirmPromoteTitle = readColoredString(settings, "titleinv.YN_UP_PLAYER", confirmPromoteTitle);
        confirmDemoteTitle = readColoredString(settings, "titleinv.YN_DOWN_PLAYER", confirmDemoteTitle);
        confirmExcludeTitle = readColoredString(settings, "titleinv.YN_X_PLAYER", confirmExcludeTitle);
        confirmCreateTitle = readColoredString(settings, "titleinv.YES_NO_CREATE_CLANS", confirmCreateTitle);
        confirmRenameTitle = readColoredString(settings, "titleinv.YES_NO_RENAME_CLANS", confirmRenameTitle);
        confirmTagTitle = readColoredString(settings, "titleinv.YES_NO_RETEG_CLANS", confirmTagTitle);
        confirmDeleteTitle = readColoredString(settings, "titleinv.YES_NO_DELETE_CLANS", confirmDeleteTitle);
        topClanTitle = readColoredString(settings, "titleinv.TOP_CLAN_TITLE", topClanTitle);
        openClanTitle = readColoredString(settings, "titleinv.OPEN_CLAN_NAME", openClanTitle);
        clanNotFoundTitle = readColoredString(settings, "titleinv.CLAN_NULL_ERROR", clanNotFoundTitle);
        mainMenuTitle = readColoredString(settings, "namebut.MAIN_MENU", mainMenuTitle);
        paperListTitle = readColoredString(settings, "namebut.PAPER_LIST_TITLE", paperListTitle);
        topClansTitle = readColoredString(settings, "namebut.TOP_CLANS_TITLE", topClansTitle);
        createClanTitle = readColoredString(settings, "namebut.CREATE_CLANS_TITLE", createClanTitle);
        searchClanTitle = readColoredString(settings, "namebut.SEARCH_CLAN_TITLE", searchClanTitle);
        openClanMenuTitle = readColoredString(settings, "namebut.OPEN_CLAN_TITLE", openClanMenuTitle);
        clanInfoItem = readColoredString(settings, "namebut.OPEN_CLAN_INFO", clanInfoItem);
        ownerMenuTitle = readColoredString(settings, "namebut.OVNER_TITLE", ownerMenuTitle);
        exitClanItem = readColoredString(settings, "namebut.OPEN_CLAN_EXIT", exitClanItem);
        membersMenuTitle = readColoredString(settings, "namebut.INFO_MEMBERS_TITLE", membersMenuTitle);
        statMenuTitle = readColoredString(settings, "namebut.INFO_STAT_TITLE", statMenuTitle);
        newsMenuTitle = readColoredString(settings, "namebut.INFO_NEWS_TITLE", newsMenuTitle);
        playerInfoMenuTitle = readColoredString(settings, "namebut.INFO_ZPLAYER_TITLE", playerInfoMenuTitle);
        addPlayersMenuTitle = readColoredString(settings, "namebut.INFO_ADDPLAYER_TITLE", addPlayersMenuTitle);
        addPlayerMenuTitle = readColoredString(settings, "namebut.ADDPLAYER_TITLE", addPlayerMenuTitle);
        renameMenuTitle = readColoredString(settings, "namebut.OVNER_SETTING_RENAME_TITLE", renameMenuTitle);
        tagMenuTitle = readColoredString(settings, "namebut.OVNER_SETTING_RETEG_TITLE", tagMenuTitle);
        iconMenuTitle = readColoredString(settings, "namebut.OVNER_SETTING_ICO_TITLE", iconMenuTitle);
        descriptionMenuTitle = readColoredString(settings, "namebut.OVNER_SETTING_OPIS_TITLE", descriptionMenuTitle);
        deleteMenuTitle = readColoredString(settings, "namebut.OVNER_SETTING_DEL_TITLE", deleteMenuTitle);
        acceptClanItem = readColoredString(settings, "namebut.OPEN_CLAN_ACCEPT_CLAN", acceptClanItem);
        adminDeleteClanItem = readColoredString(settings, "namebut.DELETE_CLAN_ADMIN", adminDeleteClanItem);
        chatModeTitle = readColoredString(settings, "namebut.CHAT_MODE_TITLE", chatModeTitle);
        // A lore field set to null by unloadStrings makes this call throw when the key is missing
        // from settings.
        topClansLore = readStringList(settings, "lore.TOP_CLANS_LORE", topClansLore);
        createClanLore = readStringList(settings, "lore.CREATE_CLANS_LORE", createClanLore);
        searchClanLore = readStringList(settings, "lore.SEARCH_CLANS_LORE", searchClanLore);
        openClanLore = readStringList(settings, "lore.OPEN_CLANS_LORE", openClanLore);
        exitClanLore = readStringList(settings, "lore.OPEN_CLAN_EXIT_LORE", exitClanLore);
        ownerLore = readStringList(settings, "lore.OVNER_LORE", ownerLore);
        clanAddLore = readStringList(settings, "lore.CLANS_ADD_LORE", clanAddLore);
        membersLore = readStringList(settings, "lore.INFO_MEMBERS_LORE", membersLore);
        statLore = readStringList(settings, "lore.INFO_STAT_LORE", statLore);
        newsLore = readStringList(settings, "lore.INFO_NEWS_LORE", newsLore);
        newsReadLore = readStringList(settings, "lore.INFO_NEWSREAD_LORE", newsReadLore);
        playerInfoLore = readStringList(settings, "lore.INFO_ZPLAYER_LORE", playerInfoLore);
        addPlayerLore = readStringList(settings, "lore.INFO_ADDPLAYER_LORE", addPlayerLore);
        renameLore = readStringList(settings, "lore.OVNER_SETTING_RENAME_LORE", renameLore);
        tagLore = readStringList(settings, "lore.OVNER_SETTING_RETEG_LORE", tagLore);
        iconLore = readStringList(settings, "lore.OVNER_SETTING_ICO_LORE", iconLore);
        descriptionLore = readStringList(settings, "lore.OVNER_SETTING_OPIS_LORE", descriptionLore);
        deleteLore = readStringList(settings, "lore.OVNER_SETTING_DEL_LORE", deleteLore);
        addPlayersLore = readColoredString(settings, "lore.ADDPLAYERS_LORE", addPlayersLore);
        promoteLore = readStringList(settings, "lore.UP_P_CALN_LIST", promoteLore);
        demoteLore = readStringList(settings, "lore.DOWN_P_CALN_LIST", demoteLore);
        excludeLore = readStringList(settings, "lore.DEL_P_CLAN_LIST", excludeLore);
        paperListLore = readStringList(settings, "lore.PAPER_LIST_LORE", paperListLore);
        statScreenLore = readStringList(settings, "lore.CREEN_STAT_LORE", statScreenLore);
        topClanLore = readStringList(settings, "lore.TOP_CLAN_LORE", topClanLore);
        clanInfoLore = readStringList(settings, "lore.CLAN_INFO_LORE", clanInfoLore);
        acceptClanLore = readStringList(settings, "lore.OPEN_CLAN_ACCEPT_CLAN_LORE", acceptClanLore);
        declineClanLore = readStringList(settings, "lore.OPEN_CLAN_NOT_ACCEPT_CLAN_LORE", declineClanLore);
        applicationLore = readStringList(settings, "lore.OPEN_CLAN_ZAIAVKA_LORE", applicationLore);
        chatModeLore1 = readStringList(settings, "lore.CHAT_MODE_LORE_1", chatModeLore1);
        chatModeLore2 = readStringList(settings, "lore.CHAT_MODE_LORE_2", chatModeLore2);
        chatModeLore3 = readStringList(settings, "lore.CHAT_MODE_LORE_3", chatModeLore3);
        // The part.*, anvil.* and lore.* reads repeat loadLanguage key for key, so a key renamed
        // in one method must be renamed in the other.
        partOnline = readColoredString(settings, "part.ONLINE", partOnline);
        partOffline = readColoredString(settings, "part.OFFLINE", partOffline);
        partOwner = readColoredString(settings, "part.CLAN_OVNER", partOwner);
        partCoLeader = readColoredString(settings, "part.CLAN_COLEADER", partCoLeader);
        partElder = readColoredString(settings, "part.CLAN_ELDER", partElder);
        partMember = readColoredString(settings, "part.CLAN_MEMBER", partMember);
        partNoClan = readColoredString(settings, "part.CLAN_NO", partNoClan);
        partYes = readColoredString(settings, "part.YES", partYes);
        partNo = readColoredString(settings, "part.NO", partNo);
        partFree = readColoredString(settings, "part.FREE", partFree);
        anvilCreateClan = readColoredString(settings, "anvil.CREATE_CLAN", anvilCreateClan);
        anvilAddPlayer = readColoredString(settings, "anvil.ADDPLAYER", anvilAddPlayer);
        anvilSearch = readColoredString(settings, "anvil.SEARC", anvilSearch);
        // The write error is swallowed here as well.
        try {
            settings.save(sourceFile);
        }
        catch (IOException ignored)
        {

        }
    }
}
