/*
 * Builds an SQLite copy of the quiz asset on first open and answers count, title and question
 * queries against it. onCreate parses the asset into three tables, and onUpgrade rebuilds them
 * from scratch. Each query opens the readable database and binds all of its arguments as text.
 */
package com.welvilia.science;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The categories, levels and questions of the older screens. The rows come from the asset
 * quizdb.txt, one per line split by '|': "C|title" starts a category, "L|title" a level of it,
 * and "question|right|wrong|wrong|wrong" adds a question to that level. Ids count up in file
 * order, so a category's level ids are consecutive.
 */
public class QuizDatabase extends SQLiteOpenHelper {

    private final Context context;

    public QuizDatabase(Context context) {
        super(context, "quiz.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category(id INTEGER PRIMARY KEY, title TEXT)");
        db.execSQL("CREATE TABLE level(id INTEGER PRIMARY KEY, cat INTEGER, title TEXT)");
        db.execSQL("CREATE TABLE question(level INTEGER, q TEXT, a1 TEXT, a2 TEXT, a3 TEXT, a4 TEXT)");
        // cat and level hold the ids of the last category and level lines read. Each question
        // therefore joins the latest level, and each level the latest category; questions before
        // any L line get level 0.
        int cat = 0, level = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("quizdb.txt"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                // split drops trailing empty fields, so a question line whose last answer is empty
                // has four fields and is skipped. Any other line that does not start with C or L
                // is skipped too.
                String[] f = line.split("\\|");
                if (f.length == 5) {
                    db.execSQL("INSERT INTO question VALUES(?,?,?,?,?,?)", new Object[]{level, f[0], f[1], f[2], f[3], f[4]});
                } else if (f[0].equals("C")) {
                    db.execSQL("INSERT INTO category VALUES(?,?)", new Object[]{++cat, f[1]});
                } else if (f[0].equals("L")) {
                    db.execSQL("INSERT INTO level VALUES(?,?,?)", new Object[]{++level, cat, f[1]});
                }
            }
        } catch (IOException e) {
            // If the asset can't be read, creation stops with an unchecked exception.
            throw new IllegalStateException("quizdb.txt unreadable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS level");
        db.execSQL("DROP TABLE IF EXISTS question");
        // Any version change discards all three tables and reparses the asset.
        onCreate(db);
    }

    private int count(String sql, Object... args) {
        // longForQuery returns the first column of the first row.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), sql, strings(args));
    }

    private String text(String sql, Object... args) {
        return DatabaseUtils.stringForQuery(getReadableDatabase(), sql, strings(args));
    }

    private static String[] strings(Object[] args) {
        String[] s = new String[args.length];
        for (int i = 0; i < args.length; i++) s[i] = String.valueOf(args[i]);
        return s;
    }

    public int getCategoryCount() {
        return count("SELECT COUNT(*) FROM category");
    }

    public String getCategoryTitle(int id) {
        return text("SELECT title FROM category WHERE id=?", id);
    }

    public int getLevelCountForCategory(int categoryId) {
        return count("SELECT COUNT(*) FROM level WHERE cat=?", categoryId);
    }

    /** The id of a category's level at 1-based position index. */
    public int getLevelId(int categoryId, int index) {
        // Example: with C1 holding levels 1 and 2 and then C2 holding level 3, getLevelId(2, 1)
        // uses offset 0 and returns 3. A position beyond the category's levels has no row, and the
        // query throws.
        return count("SELECT id FROM level WHERE cat=? ORDER BY id LIMIT 1 OFFSET ?", categoryId, index - 1);
    }

    public String getLevelTitle(int id) {
        return text("SELECT title FROM level WHERE id=?", id);
    }

    public int getQuestionCountForLevel(int levelId) {
        return count("SELECT COUNT(*) FROM question WHERE level=?", levelId);
    }

    public List<Question> getQuestionsForLevel(int levelId) {
        List<Question> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT q, a1, a2, a3, a4 FROM question WHERE level=? ORDER BY rowid", new String[]{String.valueOf(levelId)})) {
            while (c.moveToNext()) {
                list.add(new Question(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
            }
        }
        return list;
    }
}
