// Stand-in for the Firebase Realtime Database's ValueEventListener: called on the main thread
// with the data at a path (see DatabaseReference).
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
