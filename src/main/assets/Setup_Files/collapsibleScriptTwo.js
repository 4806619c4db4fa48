/* A tap on a picture of an answer opens it in the picture viewer (collapsibleScriptOne.js). */
document.addEventListener('click', function (event) {
    var target = event.target;
    if (target.tagName === 'IMG' && target.closest('.card-body') && !target.classList.contains('primeImageMini')) {
        event.stopPropagation();
        openmodal(target.src);
    }
}, true);
