/*
 * Carries a place's numeric id and name between activities. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order.
 */
package it.fse.fse.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A departure or destination place, Parcelable so it can travel in an Intent.
 */
public class Paese implements Parcelable {

    private int id;
    private String nome;

    /**
     * Blank place: id 0 and no name.
     */
    public Paese(){}

    /**
     * Reads id then name, the exact order writeToParcel writes them. Swapping either side misreads
     * the parcel.
     */
    public Paese(Parcel in){
        id = in.readInt();
        nome = in.readString();
    }

    /**
     * Used by Intent.getParcelableArrayListExtra to rebuild each Paese from its parcel.
     */
    public static final Creator<Paese> CREATOR = new Creator<Paese>() {

        @Override
        public Paese createFromParcel(Parcel source) {
            return new Paese(source);
        }

        @Override
        public Paese[] newArray(int size) {
            return new Paese[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nome);
    }
}
