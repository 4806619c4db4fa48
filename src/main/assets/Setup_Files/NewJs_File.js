/* The app's small page helper (not jQuery): $(selector) lists the matching elements,
   $.getScript(url) loads one more script, as the pages' MathJax AuthorInit asks. */
window.$ = function (selector) {
    return Array.prototype.slice.call(document.querySelectorAll(selector));
};
$.getScript = function (url) {
    var script = document.createElement('script');
    script.src = url;
    document.head.appendChild(script);
};
