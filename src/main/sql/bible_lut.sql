-- The bundled Bible database. The build turns this file into the asset bible_lut.sqlite
-- (sqlite3 bible_lut.sqlite < bible_lut.sql), which DatabaseFileManager copies on first start.
-- The text is a small sample of the public-domain Luther Bible of 1912.
PRAGMA user_version = 1;

-- section: 1 Old Testament, 2 New Testament, 3 Apocrypha
CREATE TABLE books (
    _id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    short_name TEXT NOT NULL,
    section INTEGER NOT NULL
);

-- One row a verse: chapter_id is the book, chapter_num the chapter and position the verse number.
-- The user's bookmark, note and highlight (1 blue, 2 yellow, 3 red, 4 green, 5 underline) are kept
-- on the verse with the time they were set.
CREATE TABLE verses (
    _id INTEGER PRIMARY KEY,
    chapter_id INTEGER NOT NULL REFERENCES books(_id),
    chapter_num INTEGER NOT NULL,
    position INTEGER NOT NULL,
    text TEXT NOT NULL,
    bookmark_date INTEGER,
    note TEXT,
    note_date INTEGER,
    highlight INTEGER NOT NULL DEFAULT 0,
    highlight_date INTEGER
);
CREATE INDEX verses_place ON verses(chapter_id, chapter_num, position);

-- Reading plans, each read in one of the ways of ReadingPlans (mode 1: 365, 2: 180, 3: 90 days).
CREATE TABLE plans (
    _id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    subtitle TEXT,
    abbreviation TEXT,
    sort_order INTEGER NOT NULL DEFAULT 0,
    start_id INTEGER NOT NULL DEFAULT 0,
    end_id INTEGER NOT NULL DEFAULT 0,
    selected_id INTEGER NOT NULL DEFAULT 0,
    last_updated INTEGER NOT NULL DEFAULT 0,
    active INTEGER NOT NULL DEFAULT 0,
    favorite INTEGER NOT NULL DEFAULT 0
);

-- The days of a started plan; expanded marks a day read in full.
CREATE TABLE plan_days (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    plan_id INTEGER NOT NULL REFERENCES plans(_id),
    number INTEGER NOT NULL,
    expanded INTEGER NOT NULL DEFAULT 0,
    highlight INTEGER NOT NULL DEFAULT 0
);

-- The chapters to read on each day of a plan in each mode, and whether they were read.
CREATE TABLE plan_readings (
    _id INTEGER PRIMARY KEY,
    plan_id INTEGER NOT NULL REFERENCES plans(_id),
    mode_id INTEGER NOT NULL,
    day INTEGER NOT NULL,
    book INTEGER NOT NULL REFERENCES books(_id),
    chapter INTEGER NOT NULL,
    selected INTEGER NOT NULL DEFAULT 0
);

-- Verses offered for daily verses; position 2 marks a featured one.
CREATE TABLE verse_candidates (
    _id INTEGER PRIMARY KEY,
    verse_id INTEGER NOT NULL REFERENCES verses(_id),
    position INTEGER NOT NULL DEFAULT 1
);

-- The user's daily verses: a label, the candidates (comma-separated ids) and the one shown now,
-- whether it is pinned, whether it notifies and at what time of day (ms from midnight).
CREATE TABLE daily_verses (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    label TEXT NOT NULL,
    verse_ids TEXT NOT NULL,
    current_id INTEGER NOT NULL,
    pinned INTEGER NOT NULL DEFAULT 0,
    notify INTEGER NOT NULL DEFAULT 0,
    time INTEGER NOT NULL DEFAULT 0
);

INSERT INTO books VALUES (1, '1. Mose', '1Mo', 1);
INSERT INTO books VALUES (19, 'Psalmen', 'Ps', 1);
INSERT INTO books VALUES (43, 'Johannes', 'Joh', 2);

INSERT INTO verses (_id, chapter_id, chapter_num, position, text) VALUES
(1, 1, 1, 1, 'Am Anfang schuf Gott Himmel und Erde.'),
(2, 1, 1, 2, 'Und die Erde war wüst und leer, und es war finster auf der Tiefe; und der Geist Gottes schwebte auf dem Wasser.'),
(3, 1, 1, 3, 'Und Gott sprach: Es werde Licht! und es ward Licht.'),
(4, 1, 1, 4, 'Und Gott sah, daß das Licht gut war. Da schied Gott das Licht von der Finsternis'),
(5, 1, 1, 5, 'und nannte das Licht Tag und die Finsternis Nacht. Da ward aus Abend und Morgen der erste Tag.'),
(6, 1, 1, 6, 'Und Gott sprach: Es werde eine Feste zwischen den Wassern, und die sei ein Unterschied zwischen den Wassern.'),
(7, 1, 1, 7, 'Da machte Gott die Feste und schied das Wasser unter der Feste von dem Wasser über der Feste. Und es geschah also.'),
(8, 1, 1, 8, 'Und Gott nannte die Feste Himmel. Da ward aus Abend und Morgen der andere Tag.'),
(9, 1, 2, 1, 'Also ward vollendet Himmel und Erde mit ihrem ganzen Heer.'),
(10, 1, 2, 2, 'Und also vollendete Gott am siebenten Tage seine Werke, die er machte, und ruhte am siebenten Tage von allen seinen Werken, die er machte.'),
(11, 1, 2, 3, 'Und Gott segnete den siebenten Tag und heiligte ihn, darum daß er an demselben geruht hatte von allen seinen Werken, die Gott schuf und machte.'),
(12, 1, 2, 4, 'Also ist Himmel und Erde geworden, da sie geschaffen sind, zu der Zeit, da Gott der HERR Erde und Himmel machte.'),
(13, 1, 2, 5, 'Und allerlei Bäume auf dem Felde waren noch nicht auf Erden, und allerlei Kraut auf dem Felde war noch nicht gewachsen; denn Gott der HERR hatte noch nicht regnen lassen auf Erden, und war kein Mensch, der das Land baute.'),
(14, 1, 2, 6, 'Aber ein Nebel ging auf von der Erde und feuchtete alles Land.'),
(15, 1, 2, 7, 'Und Gott der HERR machte den Menschen aus einem Erdenkloß, und er blies ihm ein den lebendigen Odem in seine Nase. Und also ward der Mensch eine lebendige Seele.'),
(16, 19, 1, 1, 'Wohl dem, der nicht wandelt im Rat der Gottlosen noch tritt auf den Weg der Sünder noch sitzt, da die Spötter sitzen,'),
(17, 19, 1, 2, 'sondern hat Lust zum Gesetz des HERRN und redet von seinem Gesetz Tag und Nacht!'),
(18, 19, 1, 3, 'Der ist wie ein Baum, gepflanzt an den Wasserbächen, der seine Frucht bringt zu seiner Zeit, und seine Blätter verwelken nicht; und was er macht, das gerät wohl.'),
(19, 19, 1, 4, 'Aber so sind die Gottlosen nicht, sondern wie Spreu, die der Wind verstreut.'),
(20, 19, 1, 5, 'Darum bleiben die Gottlosen nicht im Gericht noch die Sünder in der Gemeinde der Gerechten.'),
(21, 19, 1, 6, 'Denn der HERR kennt den Weg der Gerechten; aber der Gottlosen Weg vergeht.'),
(22, 19, 23, 1, 'Ein Psalm Davids. Der HERR ist mein Hirte; mir wird nichts mangeln.'),
(23, 19, 23, 2, 'Er weidet mich auf einer grünen Aue und führet mich zum frischen Wasser.'),
(24, 19, 23, 3, 'Er erquicket meine Seele; er führet mich auf rechter Straße um seines Namens willen.'),
(25, 19, 23, 4, 'Und ob ich schon wanderte im finstern Tal, fürchte ich kein Unglück; denn du bist bei mir, dein Stecken und Stab trösten mich.'),
(26, 19, 23, 5, 'Du bereitest vor mir einen Tisch im Angesicht meiner Feinde. Du salbest mein Haupt mit Öl und schenkest mir voll ein.'),
(27, 19, 23, 6, 'Gutes und Barmherzigkeit werden mir folgen mein Leben lang, und ich werde bleiben im Hause des HERRN immerdar.'),
(28, 43, 1, 1, 'Im Anfang war das Wort, und das Wort war bei Gott, und Gott war das Wort.'),
(29, 43, 1, 2, 'Dasselbe war im Anfang bei Gott.'),
(30, 43, 1, 3, 'Alle Dinge sind durch dasselbe gemacht, und ohne dasselbe ist nichts gemacht, was gemacht ist.'),
(31, 43, 1, 4, 'In ihm war das Leben, und das Leben war das Licht der Menschen.'),
(32, 43, 1, 5, 'Und das Licht scheint in der Finsternis, und die Finsternis hat''s nicht begriffen.'),
(33, 43, 1, 6, 'Es ward ein Mensch, von Gott gesandt, der hieß Johannes.'),
(34, 43, 1, 7, 'Der kam zum Zeugnis, daß er von dem Licht zeugte, auf daß sie alle durch ihn glaubten.'),
(35, 43, 3, 1, 'Es war aber ein Mensch unter den Pharisäern mit Namen Nikodemus, ein Oberster unter den Juden.'),
(36, 43, 3, 2, 'Der kam zu Jesu bei der Nacht und sprach zu ihm: Meister, wir wissen, daß du bist ein Lehrer von Gott gekommen; denn niemand kann die Zeichen tun, die du tust, es sei denn Gott mit ihm.'),
(37, 43, 3, 3, 'Jesus antwortete und sprach zu ihm: <font color="#bf360c">Wahrlich, wahrlich ich sage dir: Es sei denn, daß jemand von neuem geboren werde, kann er das Reich Gottes nicht sehen.</font>'),
(38, 43, 3, 4, 'Nikodemus spricht zu ihm: Wie kann ein Mensch geboren werden, wenn er alt ist? Kann er auch wiederum in seiner Mutter Leib gehen und geboren werden?'),
(39, 43, 3, 5, 'Jesus antwortete: <font color="#bf360c">Wahrlich, wahrlich ich sage dir: Es sei denn, daß jemand geboren werde aus Wasser und Geist, so kann er nicht in das Reich Gottes kommen.</font>'),
(40, 43, 3, 16, '<font color="#bf360c">Also hat Gott die Welt geliebt, daß er seinen eingeborenen Sohn gab, auf daß alle, die an ihn glauben, nicht verloren werden, sondern das ewige Leben haben.</font>'),
(41, 43, 3, 17, '<font color="#bf360c">Denn Gott hat seinen Sohn nicht gesandt in die Welt, daß er die Welt richte, sondern daß die Welt durch ihn selig werde.</font>');

INSERT INTO plans (_id, name, subtitle, abbreviation, sort_order) VALUES
(1, 'Die Bibel', 'Altes und Neues Testament', 'AT+NT', 1);

-- Mode 1 (365 days) and mode 2 (180 days) read a chapter a day, mode 3 (90 days) two.
INSERT INTO plan_readings (plan_id, mode_id, day, book, chapter) VALUES
(1, 1, 1, 1, 1), (1, 1, 2, 1, 2), (1, 1, 3, 19, 1), (1, 1, 4, 19, 23), (1, 1, 5, 43, 1), (1, 1, 6, 43, 3),
(1, 2, 1, 1, 1), (1, 2, 2, 1, 2), (1, 2, 3, 19, 1), (1, 2, 4, 19, 23), (1, 2, 5, 43, 1), (1, 2, 6, 43, 3),
(1, 3, 1, 1, 1), (1, 3, 1, 1, 2), (1, 3, 2, 19, 1), (1, 3, 2, 19, 23), (1, 3, 3, 43, 1), (1, 3, 3, 43, 3);

INSERT INTO verse_candidates (verse_id, position) VALUES
(1, 1), (22, 2), (25, 1), (28, 1), (31, 1), (40, 2);
