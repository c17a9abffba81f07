/*
 * Mapper subclass whose getHuman narrows the return type to Chinese; dealHuman prints the age.
 */
package com.jalrevio.erp.net.bean;

class ChineseHumanMapper extends HumanMapper {

    @Override
    Chinese getHuman(com.jalrevio.erp.net.bean.Human taiwanese) {
        return null;
    }

    public static void dealHuman(Human human){
        System.out.println(human.getAge());
    }
}
