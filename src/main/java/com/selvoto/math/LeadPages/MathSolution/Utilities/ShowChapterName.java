package com.selvoto.math.LeadPages.MathSolution.Utilities;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.LeadPages.MathSolution.Fragments.ChapterViewer.FragmentMathChapter;
import com.selvoto.math.Models.Math.KoseDekhiModel;
import com.selvoto.math.Models.Others.ListHeaderModel;

import java.util.Arrays;
import java.util.List;

/**
 * Fills FragmentMathChapter's chapter list for one book from config.json, beside the question
 * bank's "Chapters" -> "QuestionBank":
 * <pre>
 * "Chapters": { "ChapterWise": { "&lt;class label, e.g. Class - X&gt;": { "&lt;bookKey&gt;": [
 *     { "headerName": "chapter title",
 *       "category": "math type sent to the server; the math id itself when ifDirectOpen",
 *       "heading": "optional line under the title, may be empty",
 *       "ifDirectOpen": false,          (optional; true = the chapter opens directly, no exercises)
 *       "exercises": [ { "name": "কষে দেখি 1.1", "id": "math id" } ] }
 * ] } } }
 * </pre>
 * Group i becomes FragmentMathChapter.listDataHeader[i] and its exercises go to chapter(i+1); only
 * the first 48 groups can have exercises. A missing class or book gives an empty list.
 */
public class ShowChapterName {

    private final String receivedClass;

    public ShowChapterName(String receivedClass) {
        this.receivedClass = receivedClass;
    }

    /**
     * Clears all 48 exercise lists first, so a missing book leaves them empty rather than holding
     * the previous book's exercises. listDataHeader is only appended to here, so the caller must
     * empty it first.
     */
    public void addChaptersAndKoseDekho(String whichBook) {
        List<List<KoseDekhiModel>> chapters = chapterLists();
        // Cleared in place because FragmentMathChapter reads these same list objects. A null
        // chapterN list would throw here.
        for (List<KoseDekhiModel> chapter : chapters) chapter.clear();

        JsonArray groups = bookGroups(whichBook);
        if (groups == null) return;

        Gson gson = new Gson();
        // Every group adds a header, even past 48. Groups 48 onward (the 49th and later) get no
        // exercises.
        for (int i = 0; i < groups.size(); i++) {
            // A group that is not a JSON object throws here.
            JsonObject group = groups.get(i).getAsJsonObject();
            // The group's own keys map onto ListHeaderModel; "exercises" is left out.
            FragmentMathChapter.listDataHeader.add(gson.fromJson(group, ListHeaderModel.class));
            JsonElement exercises = group.get("exercises");
            // Group index i fills chapter(i+1). For example, group 2 goes to chapter3. A missing
            // or non-array "exercises" leaves that chapter empty.
            if (i < chapters.size() && exercises != null && exercises.isJsonArray()) {
                chapters.get(i).addAll(Arrays.asList(gson.fromJson(exercises, KoseDekhiModel[].class)));
            }
        }
    }

    private JsonArray bookGroups(String whichBook) {
        // A null config (not loaded) gives an empty chapter list.
        JsonObject root = CommonVariables.parentJsonObject;
        JsonElement node = root == null ? null : root.get("Chapters");
        // Walks Chapters, then ChapterWise, then the class, then the book. For example,
        // receivedClass "Class - X" reads Chapters.ChapterWise["Class - X"][whichBook]. A missing
        // level, a non-object level or a null key returns null.
        for (String key : new String[]{"ChapterWise", receivedClass, whichBook}) {
            if (node == null || !node.isJsonObject() || key == null) return null;
            node = node.getAsJsonObject().get(key);
        }
        // A book value that is not an array also counts as missing.
        return node != null && node.isJsonArray() ? node.getAsJsonArray() : null;
    }

    private static List<List<KoseDekhiModel>> chapterLists() {
        // List order fixes the mapping: index 0 is chapter1 and index 47 is chapter48. The 48
        // entries cap which groups can get exercises.
        return Arrays.asList(
                FragmentMathChapter.chapter1, FragmentMathChapter.chapter2, FragmentMathChapter.chapter3,
                FragmentMathChapter.chapter4, FragmentMathChapter.chapter5, FragmentMathChapter.chapter6,
                FragmentMathChapter.chapter7, FragmentMathChapter.chapter8, FragmentMathChapter.chapter9,
                FragmentMathChapter.chapter10, FragmentMathChapter.chapter11, FragmentMathChapter.chapter12,
                FragmentMathChapter.chapter13, FragmentMathChapter.chapter14, FragmentMathChapter.chapter15,
                FragmentMathChapter.chapter16, FragmentMathChapter.chapter17, FragmentMathChapter.chapter18,
                FragmentMathChapter.chapter19, FragmentMathChapter.chapter20, FragmentMathChapter.chapter21,
                FragmentMathChapter.chapter22, FragmentMathChapter.chapter23, FragmentMathChapter.chapter24,
                FragmentMathChapter.chapter25, FragmentMathChapter.chapter26, FragmentMathChapter.chapter27,
                FragmentMathChapter.chapter28, FragmentMathChapter.chapter29, FragmentMathChapter.chapter30,
                FragmentMathChapter.chapter31, FragmentMathChapter.chapter32, FragmentMathChapter.chapter33,
                FragmentMathChapter.chapter34, FragmentMathChapter.chapter35, FragmentMathChapter.chapter36,
                FragmentMathChapter.chapter37, FragmentMathChapter.chapter38, FragmentMathChapter.chapter39,
                FragmentMathChapter.chapter40, FragmentMathChapter.chapter41, FragmentMathChapter.chapter42,
                FragmentMathChapter.chapter43, FragmentMathChapter.chapter44, FragmentMathChapter.chapter45,
                FragmentMathChapter.chapter46, FragmentMathChapter.chapter47, FragmentMathChapter.chapter48);
    }
}
