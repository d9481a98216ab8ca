-- Sample catalog for the stub server (stubs/server/stub_server.py), which runs this SQL into a fresh
-- SQLite file at start and serves it gzipped as /export/podcast.gz. Tables and columns are the ones the
-- db adapters read (RadiosAdapter, PodcastsAdapter, EmissionsAdapter, SearchAdapter); all data is made up.
-- Table maj gives the dateMaj/datetimeMaj that the server puts in /export/last_updatetime.json
-- (format yyyy-MM-dd HH:mm:ss, as CatalogUtil parses it).
-- Radio ids follow the display order {1,2,3,5,4,7,6} of CatalogFragment so that the grid shows the
-- radios in the order of GridViewRadiosAdapter's nom_id switch.

CREATE TABLE radios (id INTEGER PRIMARY KEY, nom TEXT, nom_id TEXT);
CREATE TABLE podcasts (id INTEGER PRIMARY KEY, id_radio INTEGER, nom TEXT, description TEXT, photo TEXT, category TEXT);
-- pubDate: epoch seconds; duration: seconds as text; url: the episode's audio file (its last segment is the file name).
CREATE TABLE emissions (id_podcast INTEGER, titre TEXT, description TEXT, author TEXT, category TEXT, url TEXT, pubDate INTEGER, duration TEXT);
CREATE TABLE maj (id INTEGER PRIMARY KEY, dateMaj TEXT, datetimeMaj TEXT);

INSERT INTO maj VALUES (1, '2024-05-06 04:00:00', '2024-05-06 04:00:00');

INSERT INTO radios VALUES
    (1, 'France Inter', 'franceinter'),
    (2, 'franceinfo', 'franceinfo'),
    (3, 'France Bleu', 'francebleu'),
    (4, 'France Musique', 'francemusique'),
    (5, 'France Culture', 'franceculture'),
    (6, 'Mouv''', 'lemouv'),
    (7, 'FIP', 'fip');

-- Podcast ids are radio id * 10 + n. Photos are served by the stub server's media host.
INSERT INTO podcasts VALUES
    (11, 1, 'Le Journal des sciences', 'Chaque matin, une découverte scientifique racontée simplement.', 'http://media.example/photos/p11.png', 'Sciences'),
    (12, 1, 'Carnets de route', 'Récits de voyage et rencontres au bout du monde.', 'http://media.example/photos/p12.png', 'Voyage'),
    (13, 1, 'Le Quart d''heure d''humour', 'Quinze minutes de chroniques pour rire de l''actualité.', 'http://media.example/photos/p13.png', 'Humour'),
    (21, 2, 'L''Éco du matin', 'Les chiffres et les entreprises qui font l''économie du jour.', 'http://media.example/photos/p21.png', 'Économie'),
    (22, 2, 'Le Décryptage', 'Un fait d''actualité expliqué en profondeur.', 'http://media.example/photos/p22.png', 'Actualité'),
    (23, 2, 'Planète verte', 'Climat, biodiversité et initiatives locales.', 'http://media.example/photos/p23.png', 'Environnement'),
    (31, 3, 'Les Recettes du terroir', 'Un chef partage une recette de sa région.', 'http://media.example/photos/p31.png', 'Cuisine'),
    (32, 3, 'Balade en région', 'Villages, sentiers et patrimoine à découvrir.', 'http://media.example/photos/p32.png', 'Découverte'),
    (33, 3, 'Le Club des jardiniers', 'Conseils de saison pour le potager et le jardin.', 'http://media.example/photos/p33.png', 'Jardin'),
    (41, 4, 'Les Grands Interprètes', 'Portraits de solistes et d''orchestres.', 'http://media.example/photos/p41.png', 'Classique'),
    (42, 4, 'Jazz au clair de lune', 'Standards et nouveautés du jazz, la nuit.', 'http://media.example/photos/p42.png', 'Jazz'),
    (43, 4, 'L''Atelier des compositeurs', 'Comment naît une partition, de l''esquisse au concert.', 'http://media.example/photos/p43.png', 'Musique'),
    (51, 5, 'Les Chemins de la pensée', 'Une question de philosophie, une semaine pour y réfléchir.', 'http://media.example/photos/p51.png', 'Philosophie'),
    (52, 5, 'Histoire en récit', 'Les grands et petits moments de l''histoire.', 'http://media.example/photos/p52.png', 'Histoire'),
    (53, 5, 'La Fabrique des mots', 'Écrivains et traducteurs au travail.', 'http://media.example/photos/p53.png', 'Littérature'),
    (61, 6, 'Rap Session', 'Les sorties rap de la semaine et un invité.', 'http://media.example/photos/p61.png', 'Hip-hop'),
    (62, 6, 'Les Nouveaux Sons', 'Les artistes à suivre avant tout le monde.', 'http://media.example/photos/p62.png', 'Musique'),
    (63, 6, 'Le Débat du soir', 'Les jeunes prennent la parole sur un sujet de société.', 'http://media.example/photos/p63.png', 'Société'),
    (71, 7, 'Électro nocturne', 'Une heure de musique électronique sans interruption.', 'http://media.example/photos/p71.png', 'Électro'),
    (72, 7, 'Voyage sonore', 'Musiques du monde, d''un continent à l''autre.', 'http://media.example/photos/p72.png', 'Musiques du monde'),
    (73, 7, 'La Sélection de la semaine', 'Les titres coup de cœur de la programmation.', 'http://media.example/photos/p73.png', 'Éclectique');

-- Episodes: 25 daily ones for podcast 11 (so a search on "sciences" pages past 20 rows), 3 to 5 weekly
-- ones for every other podcast. Newest pubDate is 2024-05-01 04:00 UTC minus id * 10 minutes.
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 25),
e(pid, i, t) AS (
    SELECT p.id, n.i, 1714536000 - p.id * 600 - (n.i - 1) * CASE WHEN p.id = 11 THEN 86400 ELSE 604800 END
    FROM podcasts p JOIN n ON n.i <= CASE WHEN p.id = 11 THEN 25 ELSE 3 + p.id % 3 END)
INSERT INTO emissions (id_podcast, titre, description, author, category, url, pubDate, duration)
SELECT p.id,
       p.nom || ' du ' || strftime('%d/%m/%Y', e.t, 'unixepoch'),
       '<p>Épisode ' || e.i || ' de <b>' || p.nom || '</b>.</p><p>' || p.description || '</p>',
       'Rédaction ' || r.nom,
       p.category,
       printf('http://media.example/audio/p%d-e%02d.mp3', p.id, e.i),
       e.t,
       printf('%d', 600 + (p.id * 37 + e.i * 113) % 3000)
FROM e JOIN podcasts p ON p.id = e.pid JOIN radios r ON r.id = p.id_radio
ORDER BY p.id, e.i;
