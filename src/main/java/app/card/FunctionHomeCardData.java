/*
 * Home-screen counterpart of FunctionCardData that extends BaseHomeCardData and reports the
 * FunctionCard home card type. On construction it keeps four of five feature entries according to
 * the process type. It then appends three of them to the functions field, in the random order
 * returned by FunctionCardData.randomDistinctIndices.
 */
package app.card;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;
import com.ixvidex.doctor.view.card.model.BaseHomeCardData;

import java.util.ArrayList;
import java.util.List;

public class FunctionHomeCardData extends BaseHomeCardData {

    private AppEntity.ProcessType processType;
    /**
     * Each buildFunctions call appends to this list. The constructor makes one call, which leaves
     * three entries.
     */
    List<CardItem> functions = new ArrayList<>();

    /**
     * processType must be non-null, since buildFunctions switches on it.
     */
    public FunctionHomeCardData(AppEntity.ProcessType processType){
        this.processType = processType;
        buildFunctions(processType);
    }

    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.FunctionCard;
    }

    public AppEntity.ProcessType getProcessType(){
        return processType;
    }

    public List<CardItem> getFunctions(){
        return functions;
    }

    public void buildFunctions(AppEntity.ProcessType processType){
        // This local candidate list shadows the field, and only three of its four entries reach
        // the field.
        List<CardItem> functions = new ArrayList<>();
        CardItem battery = new CardItem(R.string.card_function_battery, R.drawable.card_bottom_battery,3);
        CardItem security = new CardItem(R.string.card_function_scan, R.drawable.card_bottom_scan,0);
        CardItem junk = new CardItem(R.string.card_function_junk, R.drawable.card_bottom_clean,1);
        CardItem booster = new CardItem(R.string.card_function_booster, R.drawable.card_bottom_booster, 2);
        CardItem cpuCooler = new CardItem(R.string.card_function_cpu, R.drawable.card_boottom_cpu_cooling, 4);

        // Uses the same candidate sets as FunctionCardData.buildFunctions; for example, CPU_COOLER
        // gives battery, security, junk and booster. A value without a case leaves the list empty,
        // and the lookups below throw IndexOutOfBoundsException.
        switch (processType){
            case SECURITY_SCAN:{
                functions.add(battery);
                functions.add(security);
                functions.add(junk);
                functions.add(cpuCooler);
                break;
            }
            case DEEP_SCAN:{
                functions.add(battery);
                functions.add(junk);
                functions.add(booster);
                functions.add(cpuCooler);
                break;
            }
            case CLEAN:{
                functions.add(battery);
                functions.add(security);
                functions.add(booster);
                functions.add(cpuCooler);
                break;
            }
            case PHONE_BOOST:{
                functions.add(battery);
                functions.add(security);
                functions.add(junk);
                functions.add(cpuCooler);
                break;
            }
            case BATTERY:{
                functions.add(security);
                functions.add(junk);
                functions.add(booster);
                functions.add(cpuCooler);
                break;
            }

            case PRIVACY_CLEAN:{
                functions.add(battery);
                functions.add(security);
                functions.add(booster);
                functions.add(cpuCooler);
                break;
            }
            case CPU_COOLER:{
                functions.add(battery);
                functions.add(security);
                functions.add(junk);
                functions.add(booster);
                break;
            }
        }
        // picks must hold at least three indices within 0..3 for the lookups below.
        int[] picks = FunctionCardData.randomDistinctIndices(0, 3, 3);
        // The order of picks sets the order in the field. For example, picks {3, 1, 0} under CLEAN
        // add CPU cooler, security and battery.
        this.functions.add(functions.get(picks[0]));
        this.functions.add(functions.get(picks[1]));
        this.functions.add(functions.get(picks[2]));
    }

}
