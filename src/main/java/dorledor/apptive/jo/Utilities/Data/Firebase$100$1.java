/*
 * Orders Search objects by name alphabetically, ignoring letter case, so "apple" sorts before
 * "Banana" in a list sorted with it.
 */
package dorledor.apptive.jo.Utilities.Data;

import dorledor.apptive.jo.Objects.Search;

import java.util.Comparator;

class Firebase$100$1 implements Comparator<Search> {
    final Firebase$100 this$1;

    Firebase$100$1(Firebase$100 firebase$100) {
        this.this$1 = firebase$100;
    }

    public int compare(Search search, Search t1) {
        return search.getName().toLowerCase().compareTo(t1.getName().toLowerCase());
    }
}
