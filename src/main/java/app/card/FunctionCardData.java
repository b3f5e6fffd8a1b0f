/*
 * Card model that builds, at construction, a list of three feature entries for a given process
 * type. buildFunctions creates five CardItem entries and keeps four of them according to the
 * process type. It then calls randomDistinctIndices to choose three of those four in random order
 * and appends them to the functions field. FunctionHomeCardData reuses the static helper.
 */
package app.card;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;
import com.ixvidex.doctor.view.card.model.BaseCardData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class FunctionCardData extends BaseCardData {

    private AppEntity.ProcessType processType;
    /**
     * Filled by the constructor's single buildFunctions call. Each further call appends three more
     * entries rather than replacing the existing ones.
     */
    List<CardItem> functions = new ArrayList<>();


    /**
     * processType must be non-null, because buildFunctions switches on it and a switch on a null
     * enum throws NullPointerException.
     */
    public FunctionCardData(AppEntity.ProcessType processType){
        this.processType = processType;
        buildFunctions(processType);
    }

    @Override
    public CardType getCardType() {
        return CardType.FuncitonCard;
    }

    public AppEntity.ProcessType getProcessType(){
        return processType;
    }

    public List<CardItem> getFunctions(){
        return functions;
    }



    // Picks num distinct values from [min, max] in random order, or null if that is not possible.
    public static int[] randomDistinctIndices(int min, int max, int num) {
        // Rejects a reversed range and a request for more values than the range holds. A num of
        // zero passes and yields an empty array.
        if (max < min || num > max - min + 1) {
            return null;
        }
        // The pool holds each value of the range once; for min 0 and max 3 it is {0, 1, 2, 3}.
        int[] idx = new int[max - min + 1];
        for (int i = min; i < min + idx.length; i++) {
            idx[i - min] = i;
        }
        int[] result = new int[num];
        Random random = new Random();
        for (int i = 0, slot; i < result.length; i++) {
            // The remainder of nextInt keeps the sign of nextInt, so Math.abs maps it into
            // 0..idx.length-1. For example, with idx.length 4 and nextInt -7, -7 % 4 is -3 and
            // slot is 3.
            slot = Math.abs(random.nextInt() % idx.length);
            result[i] = idx[slot];
            // Moves the last pool value into the taken slot and then drops the last element, so no
            // value can be picked twice. With pool {0, 1, 2, 3} and slot 1, the pool becomes {0,
            // 3, 2}.
            idx[slot] = idx[idx.length - 1];
            idx = Arrays.copyOf(idx, idx.length - 1);
        }
        return result;
    }


    public void buildFunctions(AppEntity.ProcessType processType){
        // This local list shadows the functions field. It holds the candidates for this process
        // type, and only three of them are copied to the field.
        List<CardItem> functions = new ArrayList<>();


        CardItem battery = new CardItem(R.string.card_function_battery, R.drawable.card_bottom_battery,3);
        CardItem security = new CardItem(R.string.card_function_scan, R.drawable.card_bottom_scan,0);
        CardItem junk = new CardItem(R.string.card_function_junk, R.drawable.card_bottom_clean,1);
        CardItem booster = new CardItem(R.string.card_function_booster, R.drawable.card_bottom_booster, 2);
        CardItem cpuCooler = new CardItem(R.string.card_function_cpu, R.drawable.card_boottom_cpu_cooling, 4);

        // Each listed case adds exactly four candidates. A process type without a case leaves the
        // list empty, and the get calls below then throw IndexOutOfBoundsException.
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
        // Returns three distinct indices from 0..3 in random order, so one candidate is left out
        // each time. For example, with picks {2, 0, 3} under BATTERY, the field receives booster,
        // security and CPU cooler in that order.
        int[] picks = randomDistinctIndices(0, 3, 3);
        this.functions.add(functions.get(picks[0]));
        this.functions.add(functions.get(picks[1]));
        this.functions.add(functions.get(picks[2]));
    }

}
