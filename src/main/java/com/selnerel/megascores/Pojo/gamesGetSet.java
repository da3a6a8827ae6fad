package com.selnerel.megascores.Pojo;

/**
 * One game of getversion's games: type, the fantasyName that the match requests send as
 * fantasy_type, and its image.
 */
public class gamesGetSet {
    String _id, type, fantasyName, image;

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFantasyName() {
        return fantasyName;
    }

    public void setFantasyName(String fantasyName) {
        this.fantasyName = fantasyName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
