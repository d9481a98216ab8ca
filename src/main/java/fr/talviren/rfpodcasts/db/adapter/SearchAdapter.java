/*
 * Runs one free-text search over podcasts and their emissions and returns the rows as SearchResult
 * objects. getSearchResult joins the two SELECTs from createPodcastsQuery and createEmissionsQuery
 * with UNION ALL, then sorts and pages them. parseCursor maps each row back by column name. Both
 * SELECTs list seven columns in the same order, so their rows line up in the union.
 */
package fr.talviren.rfpodcasts.db.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import fr.talviren.rfpodcasts.db.DBOpenHelper;
import fr.talviren.rfpodcasts.logging.CrashLyticsLog;
import fr.talviren.rfpodcasts.model.SearchResult;
import fr.talviren.rfpodcasts.util.StringUtil;

import java.util.ArrayList;

public class SearchAdapter {

    private String TAG = "SearchAdapter";

    private SQLiteDatabase db;

    public SearchAdapter(Context context) {
        this.db = DBOpenHelper.getDatabase(context, null);
    }

    /**
     * Returns at most 20 rows starting at offset, so offset 0 gives the first page and 40 the
     * third. A SQLiteException is swallowed, and the rows gathered so far come back, possibly
     * none.
     */
    public ArrayList<SearchResult> getSearchResult(String[] stringToSearch, int offset) {
        ArrayList<SearchResult> results = new ArrayList<>();
        String request = createPodcastsQuery(stringToSearch);
        request += " UNION ALL ";
        request += createEmissionsQuery(stringToSearch);
        request+= " ORDER BY pubdate DESC LIMIT 20 OFFSET "+offset;
        CrashLyticsLog.logInfo(TAG, "getSearchResult : query = "+request);
        try {
            Cursor c = db.rawQuery(request, null);
            int i = 1;
            if (c.moveToFirst()) {
                do {
                    SearchResult result = parseCursor(c);
                    results.add(result);
                    i++;
                } while(i <= c.getCount() && c.moveToNext());
                c.close();
            }
        } catch (SQLiteException e) {
        }
        return results;
    }

    /**
     * Builds a podcasts SELECT whose WHERE matches any kept term in nom or description. Each term
     * goes through sqlEscapeString, which quotes it and doubles any apostrophe, so input stays a
     * string literal around the % wildcards. For kept terms {"jazz", "blues"} the clause reads nom
     * LIKE '%jazz%' OR nom LIKE '%blues%' OR description LIKE '%jazz%' OR description LIKE
     * '%blues%'.
     */
    public String createPodcastsQuery(String[] queryFull) {

        String query = "SELECT \"podcast\" as \"type\", id, nom, description, photo, " +
                "\"\" as \"url\", \"\" as \"pubdate\" FROM podcasts WHERE ";

        for (String s : queryFull) {
            if (!StringUtil.isStringToIgnore(s)) {
                query = query + "nom" + " LIKE " +
                        DatabaseUtils.sqlEscapeString("%" + s + "%") + " OR ";
            }
        }

        int length = queryFull.length;
        for (int i = 0; i < length; i++) {
            if (!StringUtil.isStringToIgnore(queryFull[i])) {
                query = query + "description" + " LIKE " +
                        DatabaseUtils.sqlEscapeString("%" + queryFull[i] + "%");
                if (i < length - 1) {
                    query += " OR ";
                }
            }
        }
        // An ignored last term leaves an OR with no clause after it.
        if (query.endsWith(" OR ")) {
            query = query.substring(0, query.length() - 4);
        }
        return query;
    }

    /**
     * Same shape as the podcasts query, but it matches titre. UNION ALL takes its column names
     * from the first SELECT, so id_podcast and titre are read back as id and nom.
     */
    public String createEmissionsQuery(String[] queryFull) {

        String query = "SELECT \"emission\" as \"type\", id_podcast, titre, description, \"\" as " +
                "\"photo\", url, pubdate FROM emissions WHERE ";

        for (String s : queryFull) {
            if (!StringUtil.isStringToIgnore(s)) {
                query = query + "titre" + " LIKE " +
                        DatabaseUtils.sqlEscapeString("%" + s + "%") + " OR ";
            }
        }

        int length = queryFull.length;
        for (int i = 0; i < length; i++) {
            if (!StringUtil.isStringToIgnore(queryFull[i])) {
                query = query + "description" + " LIKE " +
                        DatabaseUtils.sqlEscapeString("%" + queryFull[i] + "%");
                if (i < length - 1) {
                    query += " OR ";
                }
            }
        }
        // An ignored last term leaves an OR with no clause after it.
        if (query.endsWith(" OR ")) {
            query = query.substring(0, query.length() - 4);
        }
        return query;
    }

    /**
     * Looks up columns by the names of the podcasts SELECT, because those names label the rows of
     * both halves of the union.
     */
    private SearchResult parseCursor(Cursor c) {
        return new SearchResult(c.getString(c.getColumnIndex("type")),
                c.getInt(c.getColumnIndex("id")),
                c.getString(c.getColumnIndex("nom")),
                c.getString(c.getColumnIndex("description")),
                c.getString(c.getColumnIndex("photo")),
                c.getString(c.getColumnIndex("url")),
                c.getInt(c.getColumnIndex("pubdate")));
    }
}
