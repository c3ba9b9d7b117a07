/*
 * Declares the Retrofit endpoints for departure places, for the destinations reachable from a
 * chosen departure, and for timetables, each in a train and a bus variant. Every call returns void
 * and delivers its parsed list to the Callback asynchronously.
 */
package it.fse.fse.parser;

import it.fse.fse.objects.Orario;
import it.fse.fse.objects.Paese;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface FSEAPI {

    @GET("/partenze/treno")
    void getPaesiPartenzeTreni(Callback<ArrayList<Paese>> callback);

    @GET("/destinazioni/treno")
    void getPaesiDestinazioniTreni(@Query("partenza") int idPartenza,Callback<ArrayList<Paese>> callback);

    /**
     * Both ids go into the query string, so partenza 3 and arrivo 7 give
     * /orari/treno?partenza=3&arrivo=7.
     */
    @GET("/orari/treno")
    void getOrariTreni(@Query("partenza") int idPartenza,@Query("arrivo") int idArrivo,Callback<ArrayList<Orario>> callback);

    @GET("/partenze/bus")
    void getPaesiPartenzeBus(Callback<ArrayList<Paese>> callback);

    @GET("/destinazioni/bus")
    void getPaesiDestinazioniBus(@Query("partenza") int idPartenza,Callback<ArrayList<Paese>> callback);

    @GET("/orari/bus")
    void getOrariBus(@Query("partenza") int idPartenza,@Query("arrivo") int idArrivo,Callback<ArrayList<Orario>> callback);

}
