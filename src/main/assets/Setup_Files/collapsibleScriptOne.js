/* The picture viewer of the solution pages: openmodal(src) shows a picture over the page and
   tells the app, whose Back then calls closemodal(). */
function openmodal(src) {
    var modal = document.getElementById('pictureModal');
    if (!modal) {
        modal = document.createElement('div');
        modal.id = 'pictureModal';
        modal.onclick = closemodal;
        modal.appendChild(document.createElement('img'));
        document.body.appendChild(modal);
    }
    modal.firstChild.src = src;
    modal.style.display = 'block';
    if (window.element) element.onBackButtonPressed('opened');
}

function closemodal() {
    var modal = document.getElementById('pictureModal');
    if (modal) modal.style.display = 'none';
    if (window.element) element.onBackButtonPressed('closed');
}
