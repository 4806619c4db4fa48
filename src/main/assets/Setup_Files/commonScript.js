/* The app's glue on the chapter page: a tap on a card's header opens that solution in the app's
   pager, through element.performClick(index); index counts the cards from 0, as the app does. */
document.addEventListener('DOMContentLoaded', function () {
    var cards = document.getElementsByClassName('card');
    for (var i = 0; i < cards.length; i++) {
        (function (index) {
            var header = cards[index].getElementsByClassName('card-header')[0] || cards[index];
            header.addEventListener('click', function (event) {
                event.preventDefault();
                if (window.element) element.performClick(String(index));
            });
        })(i);
    }
});
