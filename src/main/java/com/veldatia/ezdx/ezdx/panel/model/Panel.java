package com.veldatia.ezdx.ezdx.panel.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A named group of tests a user can start together. testIds are the panel test ids that
 * PanelImpl.getTestById turns into tiles. Every new panel gets a random id; JSON replaces it when a
 * stored panel is read back. Unknown JSON properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Panel {

    private String id = UUID.randomUUID().toString();
    private String title;
    private List<Integer> testIds = new ArrayList<>();

    public Panel() {
    }

    public Panel(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Integer> getTestIds() {
        return testIds;
    }

    public void setTestIds(List<Integer> testIds) {
        this.testIds = testIds;
    }
}
