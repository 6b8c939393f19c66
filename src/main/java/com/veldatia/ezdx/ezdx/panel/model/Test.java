package com.veldatia.ezdx.ezdx.panel.model;

/**
 * A tile of the panel editor: the panel test id, its icon (a drawable resource id) and its title.
 * Not to be confused with visit.model.Test, which is a test result.
 */
public class Test {

    private final int id;
    private final int res;
    private final String testTitle;

    public Test(int id, int res, String testTitle) {
        this.id = id;
        this.res = res;
        this.testTitle = testTitle;
    }

    public int getId() {
        return id;
    }

    public int getRes() {
        return res;
    }

    public String getTestTitle() {
        return testTitle;
    }
}
