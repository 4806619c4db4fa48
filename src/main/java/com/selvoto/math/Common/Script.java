package com.selvoto.math.Common;

/**
 * HTML pieces shared by the solution pages.
 */
public class Script {

    /**
     * Document start for the chapter, finder and single solution pages: asset scripts and styles by
     * absolute file:///android_asset URLs, the MathJax tex2jax set-up, and an open body that the
     * caller fills and closes.
     */
    public static final String singleMathHeader = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<head>\n" +
            "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
            "<meta charset=\"utf-8\">\n" +
            "<style>\n\n" +
            "body{\n" +
            "    margin: 20px;\n" +
            " background-color: #fff7f7; }\n\n" +
            "</style>\n" +
            "<script>var getMainDivs = document.getElementsByClassName(\"container\");\n" +
            "var targetElement = getMainDivs[getMainDivs.length - 1];\n" +
            "document.onselectstart = () => {\n" +
            "return false;\n" +
            "};\n" +
            "document.onmousedown = () =>{\n" +
            "return false;\n" +
            "};" +
            "</script>" +
            "<script src=\"file:///android_asset/Setup_Files/NewJs_File.js\" type=\"text/javascript\"></script>  \n" +
            "<script src=\"file:///android_asset/Setup_Files/collapsibleScriptOne.js\" type=\"text/javascript\"></script>  \n" +
            "<script src=\"file:///android_asset/Setup_Files/collapsibleScriptTwo.js\" type=\"text/javascript\"></script>  \n" +
            "<script type=\"text/javascript\"> window.MathJax = { AuthorInit: function () { $.getScript( 'file:///android_asset/Setup_Files/mathjaxConfig.js' ); } }; </script>" +
            "<script src=\"file:///android_asset/Setup_Files/commonScript.js\" type=\"text/javascript\"></script>  \n" +
            "<link rel=\"stylesheet\" href=\"file:///android_asset/Setup_Files/collapsibleStyle.css\">\n" +
            "<link rel=\"stylesheet\" href=\"file:///android_asset/Setup_Files/commonStyle.css\">\n" +
            "<script type=\"text/x-mathjax-config\">\n        MathJax.Hub.Config({\n            showMathMenu: false,\n" +
            "        messageStyle: \"none\",\n" +
            "        extensions: [\"tex2jax.js\"],\n" +
            "        tex2jax: {\n" +
            "        inlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n" +
            "        displayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ],\n" +
            "        processEscapes: true\n" +
            "        },\n" +
            "        });\n" +
            "        </script>" +
            "</head>\n" +
            "<body>";
}
