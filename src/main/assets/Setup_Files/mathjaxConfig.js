/* MathJax author settings; MathJax itself is not shipped with the app, so without it the
   formulas stay as written ($...$). */
if (window.MathJax && window.MathJax.Hub) {
    MathJax.Hub.Config({ showMathMenu: false, messageStyle: 'none',
        CommonHTML: { linebreaks: { automatic: true } } });
}
