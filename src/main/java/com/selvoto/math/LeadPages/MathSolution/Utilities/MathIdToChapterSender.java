/*
 * Splits a question id string into chapter and serial parts for the class named in the
 * constructor. Class XI and XII ids are read as dot-separated unit, chapter and serial. For the
 * lower classes, the chapter label depends on the static CommonVariables.isKosedekhi flag and on
 * whether the chapter number appears in that class's table. The constructor picks the table before
 * any getter runs, and getSerialNumber depends on getChapterName for the lower classes.
 */
package com.selvoto.math.LeadPages.MathSolution.Utilities;

import com.selvoto.math.Common.CommonVariables;

public class MathIdToChapterSender {

    private static final String TAG = "ChapterJson";

    /**
     * For the chosen class and flag, a chapter listed here is named by its number alone; any other
     * chapter is named by its number plus the first character after the dot.
     */
    private static final int[] ClassXI_SingleChapter = {2, 4, 8, 10, 12, 13, 14, 16, 17, 19, 20, 21, 22, 24, 25};
    private static final int[] ClassX_KoseDekhi = {2, 4, 8, 10, 12, 13, 14, 16, 17, 19, 20, 21, 22, 24, 25};
    private static final int[] ClassIX_KoseDekhi = {2, 4, 6, 9, 12, 13, 14, 16, 17, 18, 19, 20, 21};
    private static final int[] ClassVIII_KoseDekhi = {2, 3, 6, 7, 8, 9, 11, 12, 14, 15, 18, 19, 21, 22, 23};
    private static final int[] ClassVII_KoseDekhi = {3, 4, 5, 7, 9, 10, 13, 14, 15, 16, 17, 20, 21};
    private static final int[] ClassVI_KoseDekhi = {2, 3, 4, 6, 7, 8, 9, 10, 11, 12, 13, 14, 19, 20, 21, 23, 24};

    private static final int[] ClassX_NijeKori = {11};
    private static final int[] ClassIX_NijeKori = {4, 17};
    private static final int[] ClassVIII_NijeKori = {2, 19, 23};
    /**
     * This table is empty, so for Class VII with the flag "No", every chapter takes the longer
     * number-and-section form.
     */
    private static final int[] ClassVII_NijeKori = {};
    private static final int[] ClassVI_NijeKori = {15, 25};

    int[] finalArray;
    /**
     * This is copied once at construction, and getPrefix and classVariants use the copy. getFinder
     * reads the static flag again, so changing the flag after construction affects only getFinder.
     */
    private String IsKoseDekhi = CommonVariables.isKosedekhi;
    private String rawText;
    private String userClass;

    public MathIdToChapterSender(String classDetails, String rawQuery) {

        classVariants(classDetails);
        rawText = rawQuery;
        userClass = classDetails;
        getFinder();
    }


    public String getFinder() {
        // XI and XII ids get "U"; other classes get "KD" or "NK" from the flag, or null if the
        // flag is neither "Yes" nor "No".
        if (userClass.equals("Class - XI")) {
            return "U" + rawText;
        }   else if (userClass.equals("Class - XII")) {
            return "U" + rawText;
        } else {
            if (CommonVariables.isKosedekhi.equals("Yes")) {
                return "KD" + rawText;
            } else if (CommonVariables.isKosedekhi.equals("No")) {
                return "NK" + rawText;
            }
        }
        return null;
    }


    public String getSerialNumber() {

        // Starting from null means the first += produces a string that begins with "null", which
        // the replace below then removes.
        String questionSerialNumber = null;

        if (userClass.equals("Class - XI")) {
            String[] splitData = rawText.split("\\.");
            for (int i = 0; i < splitData.length; i++) {
                if (i > 1)
                questionSerialNumber += splitData[i] + ".";
            }

            if (questionSerialNumber.contains("null")) {
                questionSerialNumber = questionSerialNumber.replace("null", "");
            }
            return questionSerialNumber.substring(0, questionSerialNumber.lastIndexOf("."));

        }   else if (userClass.equals("Class - XII")) {
            String[] splitData = rawText.split("\\.");
            for (int i = 0; i < splitData.length; i++) {
                if (i > 1)
                    questionSerialNumber += splitData[i] + ".";
            }

            if (questionSerialNumber.contains("null")) {
                questionSerialNumber = questionSerialNumber.replace("null", "");
            }
            return questionSerialNumber.substring(0, questionSerialNumber.lastIndexOf("."));

        }
        else {
            String tempchapterName = getChapterName();
            if (tempchapterName.contains("কষে দেখি ")) {
                tempchapterName = tempchapterName.replace("কষে দেখি ", "");
            } else {
                tempchapterName = tempchapterName.replace("নিজে করি ", "");
            }
            // Drops the chapter part from the id and returns what follows its first dot. For
            // "11.3.5" with chapter "11.3", this leaves ".5" and returns "5"; for "2.1.4" with
            // chapter "2", it leaves ".1.4" and returns "1.4".
            String actualQuestionCode = rawText.substring(tempchapterName.length());
            int index = actualQuestionCode.indexOf(".");
            if (index == -1) {
                System.out.println("");
            }
            return actualQuestionCode.substring(index + 1);
        }
    }


    public String getChapterName() {

        try {
            if (userClass.equals("Class - XI")) {
                String[] splitData = rawText.split("\\.");
                return "U" + splitData[0] + splitData[1];
            }   else if(userClass.equals("Class - XII")) {
                String[] splitData = rawText.split("\\.");
                return "U" + splitData[0] + splitData[1];
            }
            else {
                // For example, "11.3.5" gives chapter "11". In the Class X "Yes" table 11 is
                // absent, so the result is the prefix plus "11.3"; "2.1.4" gives the prefix plus
                // "2".
                String chapterName = rawText.substring(0, rawText.indexOf('.'));
                String prefix = getPrefix();
                if (check(finalArray, Integer.valueOf(chapterName))) {
                    return prefix + chapterName;
                } else {
                    return (prefix + (chapterName + "." + rawText.substring(rawText.indexOf(".") + 1).charAt(0)));
                }
            }
        } catch (Exception e) {
            // Reached when the id has no dot, when the chapter is not numeric, or when finalArray
            // was never set and check throws; callers get this fixed text instead of an exception.
            return "Sorry No Chapter Found";
        }
    }


    private String getPrefix() {
        String prefix;
        if (IsKoseDekhi.equals("Yes")) {
            prefix = "কষে দেখি ";
        } else {
            prefix = "নিজে করি ";
        }
        return prefix;
    }


    private void classVariants(String classDetails) {


        // Only the ten class and flag pairs below set finalArray; Class XI, XII and any other
        // combination leave it null.
        if (classDetails.equals("Class - X") && IsKoseDekhi.equals("Yes")) {
            finalArray = ClassX_KoseDekhi;
        } else if (classDetails.equals("Class - IX") && IsKoseDekhi.equals("Yes")) {
            finalArray = ClassIX_KoseDekhi;
        } else if (classDetails.equals("Class - VIII") && IsKoseDekhi.equals("Yes")) {
            finalArray = ClassVIII_KoseDekhi;
        } else if (classDetails.equals("Class - VII") && IsKoseDekhi.equals("Yes")) {
            finalArray = ClassVII_KoseDekhi;
        } else if (classDetails.equals("Class - VI") && IsKoseDekhi.equals("Yes")) {
            finalArray = ClassVI_KoseDekhi;
        } else if (classDetails.equals("Class - X") && IsKoseDekhi.equals("No")) {
            finalArray = ClassX_NijeKori;
        } else if (classDetails.equals("Class - IX") && IsKoseDekhi.equals("No")) {
            finalArray = ClassIX_NijeKori;
        } else if (classDetails.equals("Class - VIII") && IsKoseDekhi.equals("No")) {
            finalArray = ClassVIII_NijeKori;
        } else if (classDetails.equals("Class - VII") && IsKoseDekhi.equals("No")) {
            finalArray = ClassVII_NijeKori;
        } else if (classDetails.equals("Class - VI") && IsKoseDekhi.equals("No")) {
            finalArray = ClassVI_NijeKori;
        } else if (classDetails.equals("Class - XI")) {
        }
    }


    public String getDisplayChapterForHigherClass() {
        String chapterNameNumber = getChapterName();

        // The first two characters are taken as the unit part, so "U12" becomes "Unit: 1 Chapter:
        // 2".
        int length = "U1".length();
        String getUnitIndicator = chapterNameNumber.substring(0, length);
        String getChapterIndicator = chapterNameNumber.substring(getUnitIndicator.length(), chapterNameNumber.length());
        if (getUnitIndicator.contains("U")) {
            getUnitIndicator = getUnitIndicator.replace("U", "Unit: ");
        }
        return getUnitIndicator + " Chapter: " + getChapterIndicator;

    }


    private boolean check(int[] arr, int toCheckValue) {
        // check if the specified element
        // is present in the array or not
        // using Linear Search method
        boolean test = false;
        // The search stops at the first match; an empty array gives false.
        for (int element : arr) {
            if (element == toCheckValue) {
                test = true;
                break;
            }
        }
        return test;
    }

}
