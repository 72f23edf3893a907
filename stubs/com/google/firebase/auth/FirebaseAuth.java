// Stand-in for Firebase Authentication's FirebaseAuth (firebase-auth): a plain email/password sign-in
// service. Accounts (passwords kept as SHA-256) and the signed-in user live in memory or, when the
// system property firebase.database.file names a file, in that file's name plus ".auth" as JSON.
// Results are real play-services Tasks, whose listeners run on the main looper; failures carry the
// service's own messages.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";
    private static final String WRONG_PASSWORD = "The password is invalid or the user does not have a password.";
    private static final String EMAIL_IN_USE = "The email address is already in use by another account.";
    private static final String OTHER_USER = "The supplied credentials do not correspond to the previously signed in user.";
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Gson gson = new Gson();
    private Accounts accounts;

    private static class Account {
        String uid;
        String email;
        String password;
    }

    private static class Accounts {
        Map<String, Account> users = new LinkedHashMap<>();
        String current;
    }

    /**
     * Needs no FirebaseApp here, unlike Firebase, which throws IllegalStateException when the
     * default app is not initialized.
     */
    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        String uid = accounts().current;
        return uid == null ? null : new FirebaseUser(this, uid);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        // Sends no email here; it only checks that an account with this email exists.
        return find(email) == null ? FirebaseAuth.<Void>fail(NO_USER) : Tasks.<Void>forResult(null);
    }

    /**
     * Empty arguments are not rejected up front here, and every failure is a plain
     * FirebaseAuthException, unlike Firebase, which throws IllegalArgumentException for empty
     * strings and fails with subclasses such as FirebaseAuthInvalidUserException or
     * FirebaseAuthInvalidCredentialsException.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Account account = find(email);
        if (account == null) {
            return fail(NO_USER);
        }
        return account.password.equals(hash(password)) ? signedIn(account) : FirebaseAuth.<AuthResult>fail(WRONG_PASSWORD);
    }

    /**
     * No email format or password strength check here, unlike Firebase, which fails with
     * FirebaseAuthWeakPasswordException for a password under six characters.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (find(email) != null) {
            return fail(EMAIL_IN_USE);
        }
        Account account = new Account();
        account.uid = uid();
        account.email = email;
        account.password = hash(password);
        accounts().users.put(account.uid, account);
        return signedIn(account);
    }

    public synchronized void signOut() {
        accounts().current = null;
        save();
    }

    private Task<AuthResult> signedIn(Account account) {
        accounts().current = account.uid;
        save();
        return Tasks.forResult(new AuthResult(new FirebaseUser(this, account.uid)));
    }

    synchronized String email(String uid) {
        Account account = accounts().users.get(uid);
        return account == null ? null : account.email;
    }

    synchronized Task<Void> reauthenticate(String uid, AuthCredential credential) {
        Account account = find(credential.email);
        if (account == null) {
            return fail(NO_USER);
        }
        if (!account.password.equals(hash(credential.password))) {
            return fail(WRONG_PASSWORD);
        }
        return account.uid.equals(uid) ? Tasks.<Void>forResult(null) : FirebaseAuth.<Void>fail(OTHER_USER);
    }

    /** Sets the new email and/or password (null keeps the old one) of the account uid. */
    synchronized Task<Void> update(String uid, String email, String password) {
        // No recent sign-in is needed here, unlike Firebase, which can fail with
        // FirebaseAuthRecentLoginRequiredException.
        Account account = accounts().users.get(uid);
        if (account == null) {
            return fail(NO_USER);
        }
        if (email != null) {
            Account other = find(email);
            if (other != null && other != account) {
                return fail(EMAIL_IN_USE);
            }
            account.email = email;
        }
        if (password != null) {
            account.password = hash(password);
        }
        save();
        return Tasks.forResult(null);
    }

    private Account find(String email) {
        for (Account account : accounts().users.values()) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private static <T> Task<T> fail(String message) {
        return Tasks.forException(new FirebaseAuthException(message));
    }

    private Accounts accounts() {
        if (accounts == null) {
            File file = file();
            try {
                accounts = file != null && file.exists()
                        ? gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Accounts.class)
                        : new Accounts();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        return accounts;
    }

    private void save() {
        File file = file();
        if (file != null) {
            try {
                Files.write(file.toPath(), gson.toJson(accounts).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }
    }

    private static File file() {
        String name = System.getProperty("firebase.database.file");
        return name == null || name.isEmpty() ? null : new File(name + ".auth");
    }

    private static String uid() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(chars.charAt(random.nextInt(chars.length())));
        }
        return uid.toString();
    }

    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
