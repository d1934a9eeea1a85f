// Stand-in for the score service client (not served by any registry).
package com.scoreloop.client.android.core.model;

/**
 * Which scores a ranking is taken from; this stand-in has only the global list.
 */
public class SearchList {

    private static final SearchList GLOBAL_SCORE_SEARCH_LIST = new SearchList();

    public static SearchList getGlobalScoreSearchList() {
        return GLOBAL_SCORE_SEARCH_LIST;
    }
}
