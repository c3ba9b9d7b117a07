/*
 * Holds one timetable entry: a departure place and an arrival place with their ids, departure and
 * arrival times in milliseconds, duration, number of changes, price, distance, vehicle and
 * accessibility flags. It can be passed between Android components as a Parcelable. Plain setters
 * and getters fill and read the fields. writeToParcel flattens them into a Parcel, and the Parcel
 * constructor, reached through CREATOR, rebuilds the object with readFromParcel by reading them
 * back in the same order. toString gives a labelled text form, and formatOra turns a millisecond
 * time into clock text.
 */
package it.fse.fse.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Orario implements Parcelable {

    /**
     * Every field keeps its Java default (0, null or false) until a setter or readFromParcel
     * assigns it.
     */
    private int id, id_partenza, id_arrivo, cambi, km;
    private String partenza, arrivo, durata, prezzo, veicolo, createdAt;
    /**
     * Departure and arrival times are held as milliseconds, the form formatOra takes.
     */
    private long ora_partenza, ora_arrivo;
    private boolean handicap, bicicletta;

    /**
     * Leaves every field at its default, so callers build an instance through the setters.
     */
    public Orario(){}

    /**
     * Rebuilds an instance from data written by writeToParcel, so the Parcel must be positioned at
     * the start of that data.
     */
    public Orario(Parcel in){

        // inizializzo
        readFromParcel(in);
    }

    /**
     * Android uses CREATOR, as the Parcelable contract requires, to unmarshal single Orario
     * objects and arrays of them.
     */
    public static final Creator<Orario> CREATOR = new Creator<Orario>() {

        @Override
        public Orario createFromParcel(Parcel source) {
            return new Orario(source);
        }

        @Override
        public Orario[] newArray(int size) {
            return new Orario[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getId_partenza() {
        return id_partenza;
    }

    public String getPartenza() {
        return partenza;
    }

    public long getOra_partenza() {
        return ora_partenza;
    }

    public int getId_arrivo() {
        return id_arrivo;
    }

    public String getArrivo() {
        return arrivo;
    }

    public long getOra_arrivo() {
        return ora_arrivo;
    }

    public String getDurata() {
        return durata;
    }

    public int getCambi() {
        return cambi;
    }

    public String getPrezzo() {
        return prezzo;
    }

    public int getKm() {
        return km;
    }

    public String getVeicolo() {
        return veicolo;
    }

    public boolean isHandicap() {
        return handicap;
    }

    public boolean isBicicletta() {
        return bicicletta;
    }

    /**
     * Returns the current clock time in milliseconds, read from a new Calendar on each call, so
     * two calls can give different values.
     */
    public long getCreatedAt() {

        // instanza di Calendar
        Calendar cal = Calendar.getInstance();

        return cal.getTimeInMillis();
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setId_partenza(int id_partenza) {
        this.id_partenza = id_partenza;
    }

    public void setPartenza(String partenza) {
        this.partenza = partenza;
    }

    public void setOra_partenza(long ora_partenza) {
        this.ora_partenza = ora_partenza;
    }

    public void setId_arrivo(int id_arrivo) {
        this.id_arrivo = id_arrivo;
    }

    public void setArrivo(String arrivo) {
        this.arrivo = arrivo;
    }

    public void setOra_arrivo(long ora_arrivo) {
        this.ora_arrivo = ora_arrivo;
    }

    public void setDurata(String durata) {
        this.durata = durata;
    }

    public void setCambi(int cambi) {
        this.cambi = cambi;
    }

    public void setPrezzo(String prezzo) {
        this.prezzo = prezzo;
    }

    public void setKm(int km) {
        this.km = km;
    }

    public void setVeicolo(String veicolo) {
        this.veicolo = veicolo;
    }

    public void setHandicap(boolean handicap) {
        this.handicap = handicap;
    }

    public void setBicicletta(boolean bicicletta) {
        this.bicicletta = bicicletta;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Questo metodo restituisce la stringa dell'oggetto
     * relativo al momento della chiamta del metodo
     * @return Stringa dell'oggeto
     */
    public String toString(){

        // Puts each field on its own labelled line; times print as raw milliseconds, and the
        // Created at line shows the time of this call.
        return "ID: " + getId()
                + "\nID Partenza: " + getId_partenza()
                + "\nPartenza: " + getPartenza()
                + "\nOra partenza: " + getOra_partenza()
                + "\nID Arrivo: " + getId_arrivo()
                + "\nArrivo: " + getArrivo()
                + "\nOra arrivo: " + getOra_arrivo()
                + "\nDurata: " + getDurata()
                + "\nCambi: " + getCambi()
                + "\nPrezzo: " + getPrezzo()
                + "\nKM: " + getKm()
                + "\nHandicap: " + isHandicap()
                + "\nBicicletta: " + isBicicletta()
                + "\nCreated at: " + getCreatedAt();
    }

    /**
     * Formatta il temo in HH:mm
     * @param millis tempo in millisecondi
     * @return stringa temo formattato
     */
    public String formatOra(long millis){

        // format
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");

        // return ora
        return fmt.format(new Date(millis));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // scrivo sul parcel
        dest.writeInt(getId());
        // This field order is the wire format, because readFromParcel reads the same sequence.
        // Adding or moving a field means changing both methods together, or every later value is
        // read from the wrong position.
        dest.writeInt(getId_partenza());
        dest.writeString(getPartenza());
        dest.writeLong(getOra_partenza());
        dest.writeInt(getId_arrivo());
        dest.writeString(getArrivo());
        dest.writeLong(getOra_arrivo());
        dest.writeString(getDurata());
        dest.writeInt(getCambi());
        dest.writeString(getPrezzo());
        // Each boolean is stored as one byte, 1 for true and 0 for false; readFromParcel treats
        // any non-zero byte as true.
        dest.writeByte((byte) (isHandicap()?1:0));
        dest.writeByte((byte) (isBicicletta() ? 1: 0));
        dest.writeInt(getKm());
        dest.writeString(getVeicolo());
    }

    /**
     * Assigns the fields through their setters in exactly the order writeToParcel wrote them.
     */
    private void readFromParcel(Parcel in){

        // attribuisco gli attributi
        setId(in.readInt());
        setId_partenza(in.readInt());
        setPartenza(in.readString());
        setOra_partenza(in.readLong());
        setId_arrivo(in.readInt());
        setArrivo(in.readString());
        setOra_arrivo(in.readLong());
        setDurata(in.readString());
        setCambi(in.readInt());
        setPrezzo(in.readString());
        setHandicap((in.readByte()!=0));
        setBicicletta((in.readByte()!=0));
        setKm(in.readInt());
        setVeicolo(in.readString());

    }
}
