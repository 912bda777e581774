/*
 * Holds fixed sets of package names and name fragments, filled once when the class loads, and uses
 * them to decide whether an app's package may be cleaned. shouldClean starts from the own-app
 * check, then sets its answer to false if the name is an exact member of any of the five
 * exact-match sets or contains any of the system fragments; isWhitelisted returns the negation.
 * All state is static, and the shown code writes the sets only in the static initializer, except
 * appPrefixes, which is public. No call order is needed, because the sets are complete before any
 * method can run.
 */
package com.ralrilor.app.applock.module.phoneclean.packages;

import java.util.HashSet;
import java.util.Set;

/**
 * Every member is static, so callers use the class directly without creating an instance.
 */
public class PackageFilter {
    /**
     * An exact-match exclusion list read by shouldClean. It is the only set created at its
     * declaration, and Java runs that initializer before the static block below, so the adds at
     * the top of the block find it non-null.
     */
    private static Set<String> musicPackages = new HashSet<String>();
    /**
     * Used only as another exact-match exclusion in shouldClean, whatever its name. Membership
     * here has the same effect as membership in any other set.
     */
    private static Set<String> alarmPackages;
    /**
     * An exact-match exclusion set, filled in three groups separated by blank lines in the static
     * block. All groups are tested the same way.
     */
    private static Set<String> messagingPackages;
    /**
     * shouldClean compares these by exact equality with the package name it is given, the same way
     * as the package sets. An entry takes effect only when the given name is exactly that string.
     */
    private static Set<String> sharedUids;
    /**
     * Fragments rather than full names. Each entry ends with a dot and is tested with
     * String.contains, so it excludes any name that has it anywhere. For example, with fragment
     * "a.b." both "a.b.c" and "x.a.b.c" match, while "a.bc" does not.
     */
    private static Set<String> systemPrefixes;
    /**
     * Prefixes that mark the app's own packages, read by isOwnApp on every call. The field is
     * public and not final, so code elsewhere can reach it and change which names count as own
     * apps.
     */
    public static Set<String> appPrefixes;
    /**
     * An exact-match exclusion set, filled last in the static block.
     */
    private static Set<String> gamePackages;

    static {
        // Java runs this block once, during class initialization and after the musicPackages
        // initializer. A HashSet keeps one copy of each string, so a name added more than once
        // below leaves the set unchanged after its first add.
        musicPackages.add("com.ting.mp3.qianqian.android");
        musicPackages.add("com.sds.android.ttpod");
        musicPackages.add("com.kugou.android");
        musicPackages.add("com.kugou.playerHD");
        // This repeats an entry added above: HashSet.add returns false and the set keeps a single
        // copy, so the repeat changes no result.
        musicPackages.add("com.sds.android.ttpod");
        musicPackages.add("com.tencent.qqmusic");
        musicPackages.add("fm.xiami.main");
        musicPackages.add("com.duomi.android");
        musicPackages.add("com.yinyuetai.ui");
        musicPackages.add("cmccwm.mobilemusic");
        musicPackages.add("cn.kuwo.kwmusichd");
        musicPackages.add("cn.kuwo.player");
        musicPackages.add("com.ting.mp3.android");
        musicPackages.add("com.gwsoft.imusic.controller");
        musicPackages.add("bubei.tingshu");
        musicPackages.add("com.shoujiduoduo.ringtone");
        musicPackages.add("com.netease.cloudmusic");
        musicPackages.add("com.ting.atgbj");
        musicPackages.add("com.douban.radio");
        musicPackages.add("com.qxtimes.music");
        musicPackages.add("com.iflytek.womusicclient");
        musicPackages.add("com.voicedragon.musicclient");
        musicPackages.add("fm.muses.android.phone");
        musicPackages.add("com.niting.app");
        musicPackages.add("com.shazam.android");
        musicPackages.add("com.google.android.music");
        musicPackages.add("com.pandora.android");
        musicPackages.add("com.melodis.midomiMusicIdentifier.freemium");
        musicPackages.add("tunein.player");
        musicPackages.add("com.gamestar.pianoperfect");
        musicPackages.add("com.amazon.mp3");
        musicPackages.add("com.musixmatch.android.lyrify");
        musicPackages.add("com.studiosol.palcomp3");
        musicPackages.add("com.jrtstudio.AnotherMusicPlayer");
        musicPackages.add("com.sds.android.ttpod");
        musicPackages.add("hr.podlanica");
        musicPackages.add("com.rubycell.pianisthd");
        musicPackages.add("com.rdio.android.ui");
        musicPackages.add("com.doubleTwist.androidPlayer");
        musicPackages.add("com.rhapsody");
        musicPackages.add("com.tunewiki.lyricplayer.android");
        musicPackages.add("com.sec.android.app.mediasync");
        musicPackages.add("com.beatronik.djstudiodemo");
        musicPackages.add("com.mnet.app");
        musicPackages.add("com.kakao.music");
        musicPackages.add("com.vevo");
        musicPackages.add("com.jrtstudio.music");
        musicPackages.add("com.smule.magicpiano");
        musicPackages.add("com.smartandroidapps.equalizer");
        musicPackages.add("com.clearchannel.iheartradio.controller");
        musicPackages.add("com.google.android.ears");
        musicPackages.add("br.com.rodrigokolb.realdrum");
        musicPackages.add("com.iloen.melon");
        musicPackages.add("com.spotify.mobile.android.ui");
        musicPackages.add("com.forshared.music");
        musicPackages.add("com.sonyericsson.trackid");
        musicPackages.add("com.slacker.radio");
        musicPackages.add("com.maxmpz.audioplayer");
        musicPackages.add("deezer.android.app");
        musicPackages.add("com.nhn.android.music");
        musicPackages.add("com.soundcloud.android");
        musicPackages.add("free.zaycev.net");
        musicPackages.add("com.bti.djControl");
        musicPackages.add("com.springwalk.mediaconverter");
        musicPackages.add("com.xzPopular");
        musicPackages.add("com.mixzing.basic");
        musicPackages.add("com.gismart.guitar");
        musicPackages.add("com.bruce.android.noid");
        musicPackages.add("com.munets.android.bell365hybrid");
        musicPackages.add("com.sirius");
        musicPackages.add("uk.co.sevendigital.android");
        musicPackages.add("com.skysoft.kkbox.android");
        musicPackages.add("com.cyandroid.piano");
        musicPackages.add("br.com.rodrigokolb.realpiano");
        musicPackages.add("com.andrwq.recorder");
        musicPackages.add("com.smule.songify");
        musicPackages.add("com.kugou.android");
        musicPackages.add("appinventor.ai_hamada_yousef_o.MP3Quruan_2");
        musicPackages.add("com.idrisyou.music");
        musicPackages.add("com.bbs.mostpopularringtones");
        musicPackages.add("com.sony.snei.mu.phone");
        musicPackages.add("com.maxxt.pcradio");
        musicPackages.add("com.saavn.android");
        musicPackages.add("com.neowiz.android.bugs");
        musicPackages.add("com.lgu");
        musicPackages.add("com.n7mobile.nplayer");
        musicPackages.add("ti.poolved.mp3download");
        musicPackages.add("jp.co.labelgate.moratouch");
        musicPackages.add("com.bell.brain0");
        musicPackages.add("com.smule.autorap");
        musicPackages.add("com.smartandroidapps.audiowidget");
        musicPackages.add("com.cb.volumePlus");
        musicPackages.add("com.mog.android");
        musicPackages.add("br.com.rodrigokolb.realguitar");
        musicPackages.add("com.edjing.edjingdjturntable");
        musicPackages.add("com.Mobzilla.Player");
        musicPackages.add("com.tbig.playerprotria1");

        // Created here rather than at its declaration, so it is null until the static block
        // reaches this point. No method can read it earlier, because static methods run only after
        // class initialization has finished.
        alarmPackages = new HashSet<String>();
        alarmPackages.add("com.android.deskclock");
        alarmPackages.add("com.android.alarmclock");
        alarmPackages.add("com.sonyericsson.alarm");
        alarmPackages.add("com.sonyericsson.organizer");
        alarmPackages.add("com.asus.alarmclock");
        alarmPackages.add("com.asus.deskclock");
        alarmPackages.add("com.htc.android.worldclock");
        // The same string appears several times in this group; the set still holds it once, and
        // lookups are unaffected.
        alarmPackages.add("com.android.deskclock");
        alarmPackages.add("com.google.android.deskclock");
        alarmPackages.add("com.motorola.blur.alarmclock");
        alarmPackages.add("com.sec.android.app.clockpackage");
        alarmPackages.add("com.ontim.clock");
        alarmPackages.add("com.zdworks.android.zdclock");
        alarmPackages.add("com.xone.xoneclock");
        alarmPackages.add("com.sonyericsson.digitalclockwidget2");
        alarmPackages.add("com.clocktalent");
        alarmPackages.add("com.hezhilong.clock");
        alarmPackages.add("com.elinasoft.alarmclock");
        alarmPackages.add("com.ristone.android.maclock");
        alarmPackages.add("com.dianxinos.clock");
        alarmPackages.add("com.maize.digitalClock");
        alarmPackages.add("mx.livewallpaper.clock");
        alarmPackages.add("com.lhs.speakclock");
        alarmPackages.add("com.alarmclock.xtreme");
        alarmPackages.add("org.woodroid.alarmlady");
        alarmPackages.add("com.vp.alarmClockPlusDock");
        alarmPackages.add("com.vp.alarmClockPlusV1");
        alarmPackages.add("com.sonyericsson.digitalclockwidget2");
        alarmPackages.add("cloudtv.hdwidgets");
        alarmPackages.add("com.mobiliha.badesaba");
        alarmPackages.add("com.pinger.ppa");
        alarmPackages.add("com.gau.go.touchhelperex");
        alarmPackages.add("com.gau.go.toucherpro");
        alarmPackages.add("com.android.deskclock");
        alarmPackages.add("com.zdworks.android.zdclock");
        alarmPackages.add("com.xone.xoneclock");
        alarmPackages.add("com.nextdev.alarm");
        alarmPackages.add("com.zdworks.android.pad.zdclock");
        alarmPackages.add("com.clocktalent");
        alarmPackages.add("com.hezhilong.clock");
        alarmPackages.add("com.elinasoft.alarmclock");
        alarmPackages.add("com.getup.activity");
        alarmPackages.add("com.seelink.deskalarm");
        alarmPackages.add("com.ristone.android.maclock");
        alarmPackages.add("com.tencent.qqcalendar");
        alarmPackages.add("com.dianxinos.clock");
        alarmPackages.add("com.maize.digitalClock");
        alarmPackages.add("com.urbandroid.sleep");
        alarmPackages.add("com.alarmclock.xtreme");
        alarmPackages.add("com.malangstudio.alarmmon");
        alarmPackages.add("com.lhs.speakclock");
        alarmPackages.add("mx.livewallpaper.clock");
        alarmPackages.add("org.woodroid.alarmlady");
        alarmPackages.add("com.vp.alarmClockPlusDock");
        alarmPackages.add("com.vp.alarmClockPlusV1");
        alarmPackages.add("com.teamnet.ring.main");
        alarmPackages.add("com.chainton.danke.reminder");
        alarmPackages.add("com.tencent.androidqqmail");
        alarmPackages.add("com.magicjack");
        alarmPackages.add("com.google.android.apps.plus");
        alarmPackages.add("com.enflick.android.TextNow");
        alarmPackages.add("com.littleinc.MessageMe");
        alarmPackages.add("com.keek");
        alarmPackages.add("com.loudtalks");
        alarmPackages.add("com.jb.gosms");
        alarmPackages.add("com.google.android.apps.googlevoice");
        alarmPackages.add("com.textmeinc.textme");
        alarmPackages.add("com.handcent.nextsms");
        alarmPackages.add("com.mrnumber.blocker");
        alarmPackages.add("com.talkatone.android");
        alarmPackages.add("com.zlango.zms");
        alarmPackages.add("com.p1.chompsms");
        alarmPackages.add("com.google.android.talk");
        alarmPackages.add("com.mediafriends.chime");
        alarmPackages.add("com.truecaller");
        alarmPackages.add("com.vonage.TimeToCall");
        alarmPackages.add("magic.studio.widget.hdclock");
        alarmPackages.add("com.gau.go.toucherpro.key");
        alarmPackages.add("com.gau.go.toucherpro.key.getjar");
        alarmPackages.add("com.levelup.beautifulwidgets");
        alarmPackages.add("com.sonyericsson.advancedwidget.clock");
        alarmPackages.add("sina.mobile.tianqitong");
        alarmPackages.add("com.celltick.lockscreen");
        alarmPackages.add("com.celltick.lockscreen.theme.teXet_white");
        alarmPackages.add("com.celltick.lockscreen.theme.teXet_blue");
        alarmPackages.add("com.talkray.client");
        alarmPackages.add("com.liquable.nemo");
        alarmPackages.add("com.weather.Weather");
        alarmPackages.add("com.accuweather.android");
        alarmPackages.add("gogolook.callgogolook2");
        alarmPackages.add("com.yahoo.mobile.client.android.weather");
        alarmPackages.add("com.domobile.applock");
        alarmPackages.add("com.devexpert.weather");
        alarmPackages.add("com.aws.android");
        alarmPackages.add("com.alarmclock.xtreme.free");
        alarmPackages.add("com.handmark.expressweather");
        alarmPackages.add("com.studiokuma.callfilter");
        alarmPackages.add("com.acmeaom.android.myradar");
        alarmPackages.add("bbc.mobile.weather");
        alarmPackages.add("com.tul.aviate");
        alarmPackages.add("com.zdworks.android.zdcalendar");
        alarmPackages.add("com.droid27.transparentclockweather");
        alarmPackages.add("oms.mmc.fortunetelling.gmpay.almanac2");
        alarmPackages.add("com.apalon.myclockfree");
        alarmPackages.add("com.wunderground.android.weather");
        alarmPackages.add("com.katecca.screenofflock");
        alarmPackages.add("com.samsung.accessory.saproviders");
        alarmPackages.add("jp.co.johospace.jorte");
        alarmPackages.add("com.pelmorex.WeatherEyeAndroid");
        alarmPackages.add("hko.MyObservatory_v1_0");
        alarmPackages.add("tw.chaozhuyin");
        alarmPackages.add("com.accuweather.paid.android");
        alarmPackages.add("com.domobile.applockwatcher");
        alarmPackages.add("com.kfactormedia.mycalendarmobile");
        alarmPackages.add("com.idea.backup.smscontacts");
        alarmPackages.add("com.contapps.android");
        alarmPackages.add("com.jiubang.goscreenlock");
        alarmPackages.add("com.sec.android.app.vefull");
        alarmPackages.add("com.exovoid.weather.app");
        alarmPackages.add("cn.etouch.ecalendar2");
        alarmPackages.add("com.google.android.calendar");
        alarmPackages.add("com.android.vending");
        alarmPackages.add("com.google.android.googlequicksearchbox");
        alarmPackages.add("ch.bitspin.timely");
        alarmPackages.add("info.kfsoft.calendar");
        alarmPackages.add("com.sec.android.app.billing");
        alarmPackages.add("com.sec.android.mimage.photoretouching");
        alarmPackages.add("com.popularapp.periodcalendar");
        alarmPackages.add("com.outlook.Z7");
        alarmPackages.add("com.ihandysoft.alarmclock");
        alarmPackages.add("com.facebook.katana");
        alarmPackages.add("com.whatsapp");
        alarmPackages.add("com.tencent.mm");
        alarmPackages.add("com.google.android.gms");
        alarmPackages.add("com.tencent.mobileqq");
        alarmPackages.add("com.youmail.android.vvm");
        alarmPackages.add("com.google.android.gm");
        alarmPackages.add("com.sec.android.app.samsungapps");
        alarmPackages.add("com.osp.app.signin");
        alarmPackages.add("com.sec.chaton");
        alarmPackages.add("net.comcast.ottclient");
        alarmPackages.add("com.truecaller.phoneapp");
        alarmPackages.add("com.bsb.hike");
        alarmPackages.add("com.bbm");
        alarmPackages.add("com.google.android.partnersetup");
        alarmPackages.add("com.android.chrome");
        alarmPackages.add("com.google.android.youtube");
        alarmPackages.add("com.google.android.apps.maps");
        alarmPackages.add("com.android.calendar");
        alarmPackages.add("com.android.exchange");
        alarmPackages.add("com.sec.spp.push");
        alarmPackages.add("com.sec.android.provider.badge");
        alarmPackages.add("com.google.android.tts");

        // The order in which the sets are built has no effect on results, since shouldClean only
        // checks membership.
        messagingPackages = new HashSet<String>();
        messagingPackages.add("com.google.android.apps.photos");
        messagingPackages.add("com.google.android.gsf.login");
        messagingPackages.add("com.google.android.syncadapters.contacts");
        messagingPackages.add("com.google.android.apps.gcs");
        // This name is also present in alarmPackages. A name in several sets is excluded exactly
        // as if it were in one, because shouldClean only ever lowers its flag to false.
        messagingPackages.add("com.google.android.gms");
        messagingPackages.add("com.mobisystems.office");
        messagingPackages.add("com.yahoo.mobile.client.android.mail");
        messagingPackages.add("com.viber.voip");
        messagingPackages.add("com.sgiggle.production");
        messagingPackages.add("com.twitter.android");
        messagingPackages.add("com.skype.raider");
        messagingPackages.add("com.evernote");
        messagingPackages.add("com.tripadvisor.tripadvisor");
        messagingPackages.add("com.bbm");
        messagingPackages.add("com.waze");
        messagingPackages.add("com.sina.weibo");
        messagingPackages.add("com.imo.android.imoimbeta");
        messagingPackages.add("com.dropbox.android");
        messagingPackages.add("com.microsoft.skydrive");
        messagingPackages.add("com.tencent.android.pad");
        messagingPackages.add("com.tencent.minihd.qq");
        messagingPackages.add("com.tencent.hd.qq");
        messagingPackages.add("com.facebook.orca");
        messagingPackages.add("jp.naver.line.android");
        messagingPackages.add("com.snapchat.android");
        messagingPackages.add("com.kakao.talk");
        messagingPackages.add("com.instagram.android");
        messagingPackages.add("com.discovercircle10");
        messagingPackages.add("co.vine.android");
        messagingPackages.add("com.oovoo");
        messagingPackages.add("com.groupme.android");
        messagingPackages.add("com.okcupid.okcupid");
        messagingPackages.add("com.tumblr");
        messagingPackages.add("com.rebelvox.voxer");
        messagingPackages.add("com.verizon.oxygen");
        messagingPackages.add("com.cht.tl334.cloudbox");
        messagingPackages.add("com.linkedin.android");
        messagingPackages.add("org.telegram.messenger");
        messagingPackages.add("com.path");
        messagingPackages.add("com.pof.android");
        messagingPackages.add("com.beetalk");
        messagingPackages.add("com.genie9.gcloudbackup");
        messagingPackages.add("com.google.android.apps.fitness");
        messagingPackages.add("com.google.android.apps.docs");
        messagingPackages.add("com.myyearbook.m");
        messagingPackages.add("com.handmark.tweetcaster");
        messagingPackages.add("com.sixtyphotos.app");
        messagingPackages.add("kik.android");
        messagingPackages.add("com.yahoo.mobile.client.android.im");
        messagingPackages.add("com.glidetalk.glideapp");
        messagingPackages.add("com.sec.android.service.health");
        messagingPackages.add("com.samsung.android.app.catchfavorites");
        messagingPackages.add("com.samsung.dcm");
        messagingPackages.add("com.samsung.android.service.peoplestripe");
        messagingPackages.add("com.sec.android.daemonapp");
        messagingPackages.add("com.sec.android.app.soundalive");

        // A second group of entries in the same set, tested the same way as the first.
        messagingPackages.add("com.miui.systemAdSolution");
        messagingPackages.add("com.sec.android.widgetapp.digitalclockeasy");
        messagingPackages.add("com.yahoo.mobile.client.android.liveweather");
        messagingPackages.add("com.android.email");
        messagingPackages.add("com.android.smspush");
        messagingPackages.add("com.android.mms");
        messagingPackages.add("com.asus.weathertime");
        messagingPackages.add("com.qualcomm.qcrilmsgtunnel");
        messagingPackages.add("com.sec.android.app.voicenote");

        messagingPackages.add("com.alibaba.android.rimet");
        messagingPackages.add("com.android.quickstep.TouchInteractionService");
        messagingPackages.add("com.google.android.apps.nexuslauncher");
        messagingPackages.add("com.google.android.gsf");
        messagingPackages.add("com.lenovo.systeuiplus");
        messagingPackages.add("com.lenovo.systeui");
        messagingPackages.add("com.lenovo.seusersettings");
        messagingPackages.add("com.mediatek.lbs.em2.ui");
        messagingPackages.add("com.mediatek.atci.service");
        messagingPackages.add("com.lenovo.systemdaemonservice");
        messagingPackages.add("com.google.android.webview");
        // These strings are stored and tested as plain strings; shouldClean never looks up a
        // package's shared user id. A name is excluded by this set only if it equals an entry
        // character for character.
        sharedUids = new HashSet<String>();
        sharedUids.add("android.uid.system");
        sharedUids.add("android.uid.shared");
        sharedUids.add("android.uid.phone");
        sharedUids.add("com.htc.rosie.uid.shared");
        sharedUids.add("com.htc.bg.uid.shared");
        sharedUids.add("android.uid.systemui");
        sharedUids.add("android.uid.cmhservice");
        sharedUids.add("android.uid.smds");
        sharedUids.add("com.samsung.accessory.wmanager");

        // Insertion order does not matter here: shouldClean stops at the first fragment it finds,
        // and any hit gives the same false result.
        systemPrefixes = new HashSet<String>();
        systemPrefixes.add("com.baidu.");
        systemPrefixes.add("com.alipay.");
        // Because of the trailing dot, this fragment does not match the name it ends in when that
        // name appears without the dot. That bare name is kept out instead by its exact entry in
        // messagingPackages.
        systemPrefixes.add("com.google.android.apps.docs.");

        appPrefixes = new HashSet<String>();
        // The only own-app prefix. Like the system fragments it is tested with contains, so it
        // matches anywhere in the name, not only at its start.
        appPrefixes.add("com.ralrilor.");

        // An exact-match exclusion set, created after the prefix sets and checked in shouldClean
        // alongside the other package sets.
        gamePackages = new HashSet<String>();
        gamePackages.add("com.dts.freefireth");
        gamePackages.add("com.garena.game.kgth");
        gamePackages.add("com.tencent.ig");
        gamePackages.add("com.gravity.romg");
        gamePackages.add("com.garena.game.kgvn");
        gamePackages.add("com.playmini.miniworld");
        gamePackages.add("com.mobile.legends");
        gamePackages.add("com.mojang.minecraftpe");
        gamePackages.add("com.roblox.client");
        gamePackages.add("com.studiowildcard.wardrumstudios.arkcom.studiowildcard.wardrumstudios.ark");
    }

    /**
     * Returns true when the package may be cleaned. The flag starts as the negated own-app test,
     * and each later check can only lower it, so the order of the checks does not change the
     * result; a name is cleanable only when every check misses. For a name in no set and
     * containing no fragment, clean stays true. For an own-app name it is already false before any
     * set is consulted. A null name matches no set and no fragment, so it yields true.
     */
    public static boolean shouldClean(String pn) {
        // Not cleaned: our own apps, listed packages, shared UIDs, games and the listed prefixes
        boolean clean = !isOwnApp(pn);

        // HashSet lookups are exact and case-sensitive. A name that differs from an entry only in
        // letter case, or by an added suffix, is not excluded by these five checks.
        if (messagingPackages.contains(pn)) clean = false;
        if (sharedUids.contains(pn)) clean = false;
        if (gamePackages.contains(pn)) clean = false;
        if (musicPackages.contains(pn)) clean = false;
        if (alarmPackages.contains(pn)) clean = false;

        // Unlike the sets, fragments are found by substring search. The loop breaks at the first
        // hit, because further matches cannot change the false result.
        for (String prefix : systemPrefixes) {
            // The null guard keeps contains from throwing; with a null name the loop runs to its
            // end without a match.
            if (pn != null && pn.contains(prefix)) {
                clean = false;
                break;
            }
        }
        return clean;
    }

    /**
     * A package kept out of cleaning: the opposite of shouldClean.
     */
    public static boolean isWhitelisted(String pn) {
        return !shouldClean(pn);
    }

    /**
     * Reports whether the name contains any entry of appPrefixes, wherever in the name it occurs.
     * A name that only includes the prefix after other text counts as an own app too. A null name,
     * or an empty appPrefixes set, gives false.
     */
    public static boolean isOwnApp(String pn) {
        // Starts false, turns true on the first prefix found, and the loop then stops.
        boolean flag = false;
        for (String prefix : appPrefixes) {
            if (pn != null && pn.contains(prefix)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
