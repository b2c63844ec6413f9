-- Build: rm -f src/main/assets/cards.db && sqlite3 src/main/assets/cards.db < src/main/sql/cards.sql
-- Irish phrase cards: 28 free cards (pack 1) and 12 premium cards (pack 2).

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE NEMOPACK (PK INTEGER PRIMARY KEY, PACKID TEXT);
INSERT INTO NEMOPACK VALUES (1, 'IRISH_FREE'), (2, 'IRISH_PREMIUM');

CREATE TABLE NEMOCARD (
  PK INTEGER PRIMARY KEY, CARDID TEXT, LEXICALINFO TEXT,
  TARGET TEXT, TARGET2 TEXT, ROMAN TEXT, ROMAN2 TEXT, MEANINGID TEXT,
  TRANSLATIONENGLISH TEXT, TRANSLATIONSPANISH TEXT, TRANSLATIONPORTUGUESE TEXT,
  TRANSLATIONITALIAN TEXT, TRANSLATIONFRENCH TEXT, TRANSLATIONGERMAN TEXT,
  TRANSLATIONRUSSIAN TEXT, TRANSLATIONINDONESIAN TEXT, TRANSLATIONTHAI TEXT,
  TRANSLATIONCHINESESIMPLIFIED TEXT, TRANSLATIONCHINESETRADITIONAL TEXT,
  TRANSLATIONKOREAN TEXT, TRANSLATIONJAPANESE TEXT,
  PACK_PK INTEGER, DISPLAYORDER INTEGER, STATS_PK INTEGER);

-- LEXICALINFO: m / f for nouns, NULL for phrases. DISPLAYORDER = PK.
INSERT INTO NEMOCARD (PK, CARDID, LEXICALINFO, TARGET, MEANINGID, TRANSLATIONENGLISH,
  TRANSLATIONSPANISH, TRANSLATIONFRENCH, TRANSLATIONGERMAN, PACK_PK, DISPLAYORDER) VALUES
(1,  'ga0001', NULL, 'Dia duit',             'm0001', 'Hello',                'Hola',                 'Bonjour',                'Hallo',            1, 1),
(2,  'ga0002', NULL, 'a haon',               'm0002', 'One',                  'Uno',                  'Un',                     'Eins',             1, 2),
(3,  'ga0003', 'f',  'máthair',              'm0003', 'Mother',               'Madre',                'Mère',                   'Mutter',           1, 3),
(4,  'ga0004', 'f',  'báisteach',            'm0004', 'Rain',                 'Lluvia',               'Pluie',                  'Regen',            1, 4),
(5,  'ga0005', NULL, 'Maidin mhaith',        'm0005', 'Good morning',         'Buenos días',          'Bonjour',                'Guten Morgen',     1, 5),
(6,  'ga0006', NULL, 'Cá bhfuil an leithreas?', 'm0006', 'Where is the toilet?', '¿Dónde está el baño?', 'Où sont les toilettes ?', 'Wo ist die Toilette?', 1, 6),
(7,  'ga0007', 'm',  'lá',                   'm0007', 'Day',                  'Día',                  'Jour',                   'Tag',              1, 7),
(8,  'ga0008', NULL, 'ar chlé',              'm0008', 'On the left',          'A la izquierda',       'À gauche',               'Links',            1, 8),
(9,  'ga0009', NULL, 'a dó',                 'm0009', 'Two',                  'Dos',                  'Deux',                   'Zwei',             1, 9),
(10, 'ga0010', 'm',  'athair',               'm0010', 'Father',               'Padre',                'Père',                   'Vater',            1, 10),
(11, 'ga0011', NULL, 'Oíche mhaith',         'm0011', 'Good night',           'Buenas noches',        'Bonne nuit',             'Gute Nacht',       1, 11),
(12, 'ga0012', 'f',  'grian',                'm0012', 'Sun',                  'Sol',                  'Soleil',                 'Sonne',            1, 12),
(13, 'ga0013', NULL, 'Cad is ainm duit?',    'm0013', 'What is your name?',   '¿Cómo te llamas?',     'Comment tu t''appelles ?', 'Wie heißt du?',  1, 13),
(14, 'ga0014', 'f',  'seachtain',            'm0014', 'Week',                 'Semana',               'Semaine',                'Woche',            1, 14),
(15, 'ga0015', NULL, 'a trí',                'm0015', 'Three',                'Tres',                 'Trois',                  'Drei',             1, 15),
(16, 'ga0016', NULL, 'Slán',                 'm0016', 'Goodbye',              'Adiós',                'Au revoir',              'Auf Wiedersehen',  1, 16),
(17, 'ga0017', 'm',  'deartháir',            'm0017', 'Brother',              'Hermano',              'Frère',                  'Bruder',           1, 17),
(18, 'ga0018', NULL, 'ar dheis',             'm0018', 'On the right',         'A la derecha',         'À droite',               'Rechts',           1, 18),
(19, 'ga0019', 'f',  'gaoth',                'm0019', 'Wind',                 'Viento',               'Vent',                   'Wind',             1, 19),
(20, 'ga0020', NULL, 'Conas atá tú?',        'm0020', 'How are you?',         '¿Cómo estás?',         'Comment ça va ?',        'Wie geht es dir?', 1, 20),
(21, 'ga0021', NULL, 'inniu',                'm0021', 'Today',                'Hoy',                  'Aujourd''hui',           'Heute',            1, 21),
(22, 'ga0022', NULL, 'a deich',              'm0022', 'Ten',                  'Diez',                 'Dix',                    'Zehn',             1, 22),
(23, 'ga0023', NULL, 'Go raibh maith agat',  'm0023', 'Thank you',            'Gracias',              'Merci',                  'Danke',            1, 23),
(24, 'ga0024', 'f',  'deirfiúr',             'm0024', 'Sister',               'Hermana',              'Sœur',                   'Schwester',        1, 24),
(25, 'ga0025', 'm',  'sneachta',             'm0025', 'Snow',                 'Nieve',                'Neige',                  'Schnee',           1, 25),
(26, 'ga0026', NULL, 'Cén t-am é?',          'm0026', 'What time is it?',     '¿Qué hora es?',        'Quelle heure est-il ?',  'Wie spät ist es?', 1, 26),
(27, 'ga0027', NULL, 'díreach ar aghaidh',   'm0027', 'Straight ahead',       'Todo recto',           'Tout droit',             'Geradeaus',        1, 27),
(28, 'ga0028', 'f',  'fáilte',               'm0028', 'Welcome',              'Bienvenido',           'Bienvenue',              'Willkommen',       1, 28),
(29, 'ga0029', 'm',  'arán',                 'm0029', 'Bread',                'Pan',                  'Pain',                   'Brot',             2, 29),
(30, 'ga0030', NULL, 'Maith thú!',           'm0030', 'Well done!',           '¡Bien hecho!',         'Bien joué !',            'Gut gemacht!',     2, 30),
(31, 'ga0031', 'f',  'traein',               'm0031', 'Train',                'Tren',                 'Train',                  'Zug',              2, 31),
(32, 'ga0032', NULL, 'Cad as duit?',         'm0032', 'Where are you from?',  '¿De dónde eres?',      'D''où viens-tu ?',       'Woher kommst du?', 2, 32),
(33, 'ga0033', NULL, 'Cé mhéad atá air?',    'm0033', 'How much is it?',      '¿Cuánto cuesta?',      'Combien ça coûte ?',     'Wie viel kostet das?', 2, 33),
(34, 'ga0034', NULL, 'Ba mhaith liom',       'm0034', 'I would like',         'Me gustaría',          'Je voudrais',            'Ich möchte',       2, 34),
(35, 'ga0035', 'm',  'uisce',                'm0035', 'Water',                'Agua',                 'Eau',                    'Wasser',           2, 35),
(36, 'ga0036', NULL, 'Go hiontach!',         'm0036', 'Wonderful!',           '¡Maravilloso!',        'Merveilleux !',          'Wunderbar!',       2, 36),
(37, 'ga0037', 'm',  'aerfort',              'm0037', 'Airport',              'Aeropuerto',           'Aéroport',               'Flughafen',        2, 37),
(38, 'ga0038', NULL, 'An maith leat ceol?',  'm0038', 'Do you like music?',   '¿Te gusta la música?', 'Tu aimes la musique ?',  'Magst du Musik?',  2, 38),
(39, 'ga0039', 'm',  'siopa',                'm0039', 'Shop',                 'Tienda',               'Magasin',                'Laden',            2, 39),
(40, 'ga0040', NULL, 'Is maith liom',        'm0040', 'I like',               'Me gusta',             'J''aime',                'Ich mag',          2, 40);

CREATE TABLE NEMOCARDTAG (
  PK INTEGER PRIMARY KEY, TAGID INTEGER, IMAGENAME TEXT, ISVISIBLE INTEGER, ISACTIVE INTEGER,
  TAGENGLISH TEXT, TAGSPANISH TEXT, TAGPORTUGUESE TEXT, TAGITALIAN TEXT, TAGFRENCH TEXT,
  TAGGERMAN TEXT, TAGRUSSIAN TEXT, TAGINDONESIAN TEXT, TAGTHAI TEXT,
  TAGCHINESESIMPLIFIED TEXT, TAGCHINESETRADITIONAL TEXT, TAGKOREAN TEXT, TAGJAPANESE TEXT,
  DISPLAYORDER INTEGER, UPSELLDECKORDER INTEGER);

-- Tags 1-7 are free; 8-13 are premium and ship locked (ISACTIVE 0); TAGID 35 is hidden.
INSERT INTO NEMOCARDTAG (PK, TAGID, IMAGENAME, ISVISIBLE, ISACTIVE, TAGENGLISH, TAGSPANISH,
  TAGFRENCH, TAGGERMAN, DISPLAYORDER, UPSELLDECKORDER) VALUES
(1,  1,  'img_tag_greetings',   1, 1, 'Greetings',  'Saludos',     'Salutations', 'Begrüßungen',      1, -1),
(2,  2,  'img_tag_numbers',     1, 1, 'Numbers',    'Números',     'Nombres',     'Zahlen',           2, -1),
(3,  3,  'img_tag_questions',   1, 1, 'Questions',  'Preguntas',   'Questions',   'Fragen',           3, -1),
(4,  4,  'img_tag_family',      1, 1, 'Family',     'Familia',     'Famille',     'Familie',          4, -1),
(5,  5,  'img_tag_weather',     1, 1, 'Weather',    'Clima',       'Météo',       'Wetter',           5, -1),
(6,  6,  'img_tag_time',        1, 1, 'Time',       'Tiempo',      'Temps',       'Zeit',             6, -1),
(7,  7,  'img_tag_directions',  1, 1, 'Directions', 'Direcciones', 'Directions',  'Wegbeschreibungen', 7, -1),
(8,  8,  'img_tag_food',        1, 0, 'Food',       'Comida',      'Nourriture',  'Essen',            8, 1),
(9,  9,  'img_tag_compliments', 1, 0, 'Compliments', 'Cumplidos',  'Compliments', 'Komplimente',      9, 2),
(10, 10, 'img_tag_travel',      1, 0, 'Travel',     'Viajes',      'Voyages',     'Reisen',           10, 3),
(11, 11, 'img_tag_conversation_starters', 1, 0, 'Conversation Starters',
         'Iniciar conversaciones', 'Entamer la conversation', 'Gesprächsanfänge', 11, 4),
(12, 12, 'img_tag_shopping',    1, 0, 'Shopping',   'Compras',     'Achats',      'Einkaufen',        12, 5),
(13, 35, 'img_tag_sentence_building_blocks', 0, 0, 'Sentence Building Blocks',
         'Bloques de frases', 'Éléments de phrase', 'Satzbausteine', 13, 6);

-- TAG_PK refers to NEMOCARDTAG.PK. Card 20 has two tags (Greetings, Questions).
CREATE TABLE NEMOCARD_X_NEMOCARDTAG (CARD_PK INTEGER, TAG_PK INTEGER);
INSERT INTO NEMOCARD_X_NEMOCARDTAG VALUES
(1, 1), (5, 1), (11, 1), (16, 1), (20, 1), (23, 1), (28, 1),  -- Greetings
(2, 2), (9, 2), (15, 2), (22, 2),                             -- Numbers
(6, 3), (13, 3), (20, 3), (26, 3),                            -- Questions
(3, 4), (10, 4), (17, 4), (24, 4),                            -- Family
(4, 5), (12, 5), (19, 5), (25, 5),                            -- Weather
(7, 6), (14, 6), (21, 6),                                     -- Time
(8, 7), (18, 7), (27, 7),                                     -- Directions
(29, 8), (35, 8),                                             -- Food
(30, 9), (36, 9),                                             -- Compliments
(31, 10), (37, 10),                                           -- Travel
(32, 11), (38, 11),                                           -- Conversation Starters
(33, 12), (39, 12),                                           -- Shopping
(34, 13), (40, 13);                                           -- Sentence Building Blocks

CREATE TABLE NEMOCARDSTATS (PK INTEGER PRIMARY KEY, CARD_PK INTEGER, NUMBERTIMESSHOWN INTEGER,
  MOSTRECENTDATESHOWN INTEGER, DATEINTRODUCED INTEGER);

CREATE TABLE TARGETLIST (PK INTEGER PRIMARY KEY, DISPLAYORDER INTEGER, NAME TEXT);

CREATE TABLE NEMOCARD_X_TARGETLIST (PK INTEGER PRIMARY KEY, CARD_PK INTEGER,
  TARGETLIST_PK INTEGER, DISPLAYORDER INTEGER);

CREATE TABLE UPGRADEPACKITEM (
  PK INTEGER PRIMARY KEY, TAG_PK INTEGER,
  TRANSLATIONENGLISH TEXT, TRANSLATIONSPANISH TEXT, TRANSLATIONPORTUGUESE TEXT,
  TRANSLATIONITALIAN TEXT, TRANSLATIONFRENCH TEXT, TRANSLATIONGERMAN TEXT,
  TRANSLATIONRUSSIAN TEXT, TRANSLATIONINDONESIAN TEXT, TRANSLATIONTHAI TEXT,
  TRANSLATIONCHINESESIMPLIFIED TEXT, TRANSLATIONCHINESETRADITIONAL TEXT,
  TRANSLATIONKOREAN TEXT, TRANSLATIONJAPANESE TEXT);

INSERT INTO UPGRADEPACKITEM (PK, TAG_PK, TRANSLATIONENGLISH, TRANSLATIONSPANISH,
  TRANSLATIONFRENCH, TRANSLATIONGERMAN) VALUES
(1,  8,  'Ordering a meal',       'Pedir una comida',      'Commander un repas',   'Ein Essen bestellen'),
(2,  8,  'Bread and butter',      'Pan y mantequilla',     'Pain et beurre',       'Brot und Butter'),
(3,  8,  'Drinks',                'Bebidas',               'Boissons',             'Getränke'),
(4,  8,  'Fruit and vegetables',  'Frutas y verduras',     'Fruits et légumes',    'Obst und Gemüse'),
(5,  9,  'Praising a meal',       'Elogiar una comida',    'Complimenter un repas', 'Ein Essen loben'),
(6,  9,  'Well done',             'Bien hecho',            'Bien joué',            'Gut gemacht'),
(7,  9,  'Kind words',            'Palabras amables',      'Mots gentils',         'Nette Worte'),
(8,  10, 'At the airport',        'En el aeropuerto',      'À l''aéroport',        'Am Flughafen'),
(9,  10, 'Buying a ticket',       'Comprar un billete',    'Acheter un billet',    'Eine Fahrkarte kaufen'),
(10, 10, 'Trains and buses',      'Trenes y autobuses',    'Trains et bus',        'Züge und Busse'),
(11, 11, 'Talking about hobbies', 'Hablar de aficiones',   'Parler de ses loisirs', 'Über Hobbys sprechen'),
(12, 11, 'Where are you from',    'De dónde eres',         'D''où viens-tu',       'Woher kommst du'),
(13, 11, 'Music and films',       'Música y películas',    'Musique et films',     'Musik und Filme'),
(14, 12, 'Asking the price',      'Preguntar el precio',   'Demander le prix',     'Nach dem Preis fragen'),
(15, 12, 'At the market',         'En el mercado',         'Au marché',            'Auf dem Markt'),
(16, 12, 'Paying by card',        'Pagar con tarjeta',     'Payer par carte',      'Mit Karte zahlen'),
(17, 13, 'I would like',          'Me gustaría',           'Je voudrais',          'Ich möchte'),
(18, 13, 'I like',                'Me gusta',              'J''aime',              'Ich mag'),
(19, 13, 'There is',              'Hay',                   'Il y a',               'Es gibt');
