/*
 * Stand-in for the app's backend: the list of its endpoints (see Backend). Each path is the one the
 * app's URLs name under Backend.BASE.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpServer;

final class Endpoints {
    private Endpoints() {
    }

    static void register(HttpServer server) {
        // Accounts and notices
        Backend.serve(server, Backend.BASE + "registration.php", Accounts::register);
        Backend.serve(server, Backend.BASE + "UserRegistration/index.php", Accounts::register);
        Backend.serve(server, Backend.BASE + "MailBox/updateFCM.php", Accounts::logIn);
        Backend.serve(server, Backend.BASE + "PublicNotice/", Accounts::publicNotice);
        // Math content
        Backend.serve(server, Backend.BASE + "solutions.php", Content::solutions);
        Backend.serve(server, Backend.BASE + "findMath.php", Content::find);
        // Store and premium
        Backend.serve(server, Backend.BASE + "PDFHouse/", Store::pdfHouse);
        Backend.serve(server, Backend.BASE + "PurchaseBox/index_v4.php", Store::paymentPage);
        Backend.serve(server, Backend.BASE + "MailBox/successfulPayment.php", Store::pay);
        // Account, notices, asset updates
        Backend.serve(server, Backend.BASE + "PayloadDownloader", Assets::update);
        server.createContext(Backend.BASE + "PayloadImages/", Assets::image);
    }
}
