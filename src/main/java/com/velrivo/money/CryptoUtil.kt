package com.velrivo.money

/**
 * Has no instance state or instance members; every member lives in the companion object, so
 * callers use the class name and an instance offers nothing of its own.
 */
class CryptoUtil {

    /**
     * Members here act like static functions, called as CryptoUtil.symbolComponents(...) and so
     * on. None of them writes to a field of this object: the name tables are vals of read-only Map
     * type and every loader works only on locals, so calls do not affect one another through state
     * kept here.
     */
    companion object {

        /**
         * Keyed by the ticker exactly as it stands before the dash in a symbol, and matched
         * case-sensitively because Map lookups use String equality. Keys ending in '*' are entries
         * separate from the plain ticker, so a lookup of "BNB" gives "Binance Coin" and never the
         * "BNB*" value. mapOf keeps insertion order, and when the same key is written twice the
         * later pair's value is the one stored, so adding a pair whose key already exists replaces
         * the earlier name instead of adding a second entry.
         */
        val defaultCoinNameMapping: Map<String, String> =
            mapOf(
                "MLS" to "CPROP",
                "BENJI" to "BenjiRolls",
                "KAYI" to "Kayı",
                "VIVO" to "VIVO Coin",
                "LQD" to "Liquid",
                "XVC" to "Vcash",
                "XEL" to "Elastic",
                "BNB*" to "Boats and Bitches",
                "NAV" to "NavCoin",
                "ETP" to "Metaverse",
                "B" to "BankCoin",
                "NRN" to "Doc.ai Neuron",
                "4CHN" to "ChanCoin",
                "RUSTBITS" to "Rustbits",
                "CSH" to "CashOut",
                "HUC" to "HunterCoin",
                "NAUT" to "Nautilus Coin",
                "XEM" to "NEM",
                "XVE" to "The Vegan Initiative",
                "LK7" to "Lucky7Coin",
                "XEN" to "XenixCoin",
                "FLDC" to "Folding Coin",
                "TZC" to "TrezarCoin",
                "VIDZ" to "PureVidz",
                "PSY" to "Psilocybin",
                "SCT" to "ScryptToken",
                "FIT" to "Fitcoin",
                "QBK" to "QuBuck Coin",
                "RNS" to "RenosCoin",
                "XVG" to "Verge",
                "DRM8" to "Dream8Coin",
                "PIZZA" to "PizzaCoin",
                "ARB" to "Arbit Coin",
                "GXC*" to "GenXCoin",
                "ETT" to "EncryptoTel",
                "ENE" to "EneCoin",
                "REAL" to "REAL",
                "SHIFT" to "Shift",
                "AXR" to "AXRON",
                "NLC" to "NoLimitCoin",
                "ATKN" to "A-Token",
                "DARK" to "Dark",
                "CNX*" to "Cryptonetix",
                "M1" to "SupplyShock",
                "TKN*" to "TrollTokens",
                "NRS" to "NoirShares",
                "DOPE" to "DopeCoin",
                "MWC" to "MultiWallet Coin",
                "STO" to "Save The Ocean",
                "KED" to "Klingon Empire Darsek",
                "JPC" to "JackPotCoin",
                "BM" to "BitMoon",
                "CBX" to "CryptoBullion",
                "GRID" to "GridPay",
                "VUC" to "Virta Unique Coin",
                "MINT" to "MintCoin",
                "NLG" to "Gulden",
                "ARG" to "Argentum",
                "FAZZ" to "FazzCoin",
                "ENJ" to "Enjin Coin",
                "SNC" to "SunContract",
                "FTC" to "FeatherCoin",
                "BITUSD" to "bitUSD",
                "BQ" to "Bitqy",
                "TIT" to "TitCoin",
                "GOT" to "Giotto Coin",
                "STS" to "STRESScoin",
                "SND" to "Sandcoin",
                "ARI" to "AriCoin",
                "SOIL" to "SoilCoin",
                "BS" to "BlackShadowCoin",
                "CMC" to "CosmosCoin",
                "ORB" to "Orbitcoin",
                "UNIKRN" to "UnikoinGold",
                "STAR*" to "StarCoin",
                "BT" to "BuildTeam",
                "RYC" to "RoyalCoin",
                "BOSON" to "BosonCoin",
                "MMXVI" to "MMXVI",
                "VDO" to "VidioCoin",
                "FCN" to "FantomCoin ",
                "QBT" to "Cubits",
                "BXC" to "Bitcedi",
                "XVP" to "VirtacoinPlus",
                "GIG" to "GigCoin",
                "UAEC" to "United Arab Emirates Coin",
                "ARK" to "ARK",
                "STU" to "BitJob",
                "KAPU" to "Kapu",
                "STV" to "Sativa Coin",
                "MEDI" to "MediBond",
                "XPB" to "Pebble Coin",
                "DFBT" to "DentalFix",
                "DBG" to "Digital Bullion Gold",
                "MOON" to "MoonCoin",
                "TIX" to "Blocktix",
                "OLDSF" to "OldSafeCoin",
                "DYN" to "Dynamic",
                "JVY" to "Javvy",
                "MEME" to "Pepe",
                "ARM" to "Armory Coin",
                "TRICK" to "TrickyCoin",
                "MC" to "Mass Coin",
                "STX" to "Stox",
                "CHESS" to "ChessCoin",
                "XPD" to "PetroDollar",
                "ARN" to "Aeron",
                "GIVE" to "GiveCoin",
                "EB3" to "EB3coin",
                "COSS" to "COSS",
                "FCS" to "CryptoFocus",
                "TTC" to "TittieCoin",
                "MG" to "Mind Gene",
                "SNK" to "Sosnovkino",
                "DSB" to "DarkShibe",
                "BOOM" to "BOOM Coin",
                "FCT" to "Factoids",
                "BLRY" to "BillaryCoin",
                "GIM" to "Gimli",
                "MI" to "XiaoMiCoin",
                "BAC" to "BitalphaCoin",
                "AMMO" to "Ammo Rewards",
                "OXY" to "Oxycoin",
                "X2" to "X2Coin",
                "ENT" to "Eternity",
                "ANCP" to "Anacrypt",
                "XPH" to "PharmaCoin",
                "ALEX" to "Alexandrite",
                "PXC" to "PhoenixCoin",
                "PGL" to "Prospectors",
                "ALC" to "Arab League Coin",
                "DEUR" to "DigiEuro",
                "AMBER" to "AmberCoin",
                "ZENI" to "Zennies",
                "DRKT" to "DarkTron",
                "SNM" to "SONM",
                "MM" to "MasterMint",
                "MN" to "Cryptsy Mining Contract",
                "LKK" to "Lykke",
                "WILD" to "Wild Crypto",
                "DLISK" to "Dlisk",
                "USDT" to "Tether",
                "WDC" to "WorldCoin",
                "ORME" to "Ormeus Coin",
                "FTP" to "FuturePoints",
                "ALF" to "AlphaCoin",
                "CANN" to "CannabisCoin",
                "TCR" to "Thecreed",
                "BIT16" to "16BitCoin",
                "DSH" to "Dashcoin",
                "GCC" to "GuccioneCoin",
                "CMP" to "Compcoin",
                "ORO" to "OroCoin",
                "CGA" to "Cryptographic Anomaly",
                "OAX" to "OpenANX",
                "ICOB" to "Icobid",
                "XPM" to "PrimeCoin",
                "MT" to "Mycelium Token",
                "HYPER" to "HyperCoin",
                "SNS" to "Sense",
                "PXI" to "Prime-X1",
                "FND" to "FundRequest",
                "VOYA" to "Voyacoin",
                "PAC" to "PacCoin",
                "SNT" to "Status Network Token",
                "XPO" to "Opair",
                "LEA" to "LeaCoin",
                "KEX" to "KexCoin",
                "KNC*" to "Khancoin",
                "ACOIN" to "ACoin",
                "WINGS" to "Wings DAO",
                "CMT" to "CometCoin",
                "KEY" to "KeyCoin",
                "XMCC" to "MonacoCoin",
                "FIRE" to "FireCoin",
                "XC" to "X11 Coin",
                "PXL" to "Phalanx",
                "XPOKE" to "PokeChain",
                "BITOK" to "BitOKX",
                "BXT" to "BitTokens",
                "true" to "YesCoin",
                "SPHR" to "Sphere Coin",
                "BAN" to "Babes and Nerds",
                "CRAIG" to "CraigsCoin",
                "RBIES" to "Rubies",
                "XPS" to "PoisonIvyCoin",
                "JANE" to "JaneCoin",
                "XG" to "XG Sports",
                "ALN" to "AlienCoin",
                "CHILD" to "ChildCoin",
                "XCXT" to "CoinonatX",
                "GIZ" to "GIZMOcoin",
                "UIS" to "Unitus",
                "RBR" to "Ribbit Rewards",
                "GAIA" to "GAIA Platform",
                "VIOR" to "ViorCoin",
                "BASH" to "LuckChain",
                "NETKO" to "Netko",
                "KARM" to "Karmacoin",
                "F16" to "F16Coin",
                "HONEY" to "Honey",
                "SYC" to "SynchroCoin",
                "PAK" to "Pakcoin",
                "TTT" to "Tap Project",
                "RBT" to "Rimbit",
                "HUSH" to "Hush",
                "GCN" to "GCoin",
                "DMD" to "Diamond",
                "PRC" to "ProsperCoin",
                "CXC" to "CheckCoin",
                "BITSD" to "Bits Digit",
                "BRK" to "BreakoutCoin",
                "DEEP" to "Deep Gold",
                "BAT" to "Basic Attention Token",
                "LKY" to "LuckyCoin",
                "XP" to "XP",
                "IBANK" to "iBankCoin",
                "ZEC" to "ZCash",
                "FRWC" to "Frankywillcoin",
                "EBET" to "EthBet",
                "XPY" to "PayCoin",
                "VIA" to "ViaCoin",
                "PRE" to "Premium",
                "RUBIT" to "Rublebit",
                "ZED" to "ZedCoins",
                "NVST" to "NVO",
                "SCRT" to "SecretCoin",
                "JDC" to "JustDatingSite",
                "VIB" to "Viberate",
                "BURST" to "BurstCoin",
                "CFT*" to "Credo",
                "XT" to "ExtremeCoin",
                "RBX" to "RiptoBuX",
                "DOGETH" to "EtherDoge",
                "GCR" to "Global Currency Reserve",
                "IOC" to "IOCoin",
                "CNMT" to "Coinomat",
                "PING" to "CryptoPing",
                "CRPS" to "CryptoPennies",
                "RBY" to "RubyCoin",
                "PRG" to "Paragon",
                "BRO" to "Bitradio",
                "WRC*" to "WarCoin",
                "PST*" to "Presearch",
                "XRED" to "X Real Estate Development",
                "UTC" to "UltraCoin",
                "SBC" to "StableCoin",
                "GUESS" to "Peerguess",
                "ANNC" to "AnonCoin",
                "CAB" to "CabbageUnit",
                "EQUAL" to "EqualCoin",
                "LEO" to "LEOcoin",
                "BAY" to "BitBay",
                "CESC" to "Crypto Escudo",
                "SBD" to "Steem Backed Dollars",
                "KC" to "Kernalcoin",
                "LVG" to "Leverage Coin",
                "CMPCO" to "CampusCoin",
                "XJO" to "JouleCoin",
                "SAFEX" to "SafeExchangeCoin",
                "BLC" to "BlakeCoin",
                "PSEUD" to "PseudoCash",
                "XDB" to "DragonSphere",
                "MYST" to "Mysterium",
                "VOX" to "Voxels",
                "ROYAL" to "RoyalCoin",
                "TRST" to "TrustCoin",
                "PRM" to "PrismChain",
                "UTH" to "Uther",
                "DCRE" to "DeltaCredits",
                "CAG" to "Change",
                "NLC2" to "NoLimitCoin",
                "HCC" to "HappyCreatorCoin ",
                "PINK" to "PinkCoin",
                "OLV" to "OldV",
                "PRO" to "Propy",
                "ZEN" to "ZenCash",
                "ICON" to "Iconic",
                "PTS*" to "Protoshares",
                "FLVR" to "FlavorCoin",
                "THC" to "The Hempcoin",
                "LEV" to "Leverj",
                "MASS" to "Mass.Cloud",
                "JUDGE" to "JudgeCoin",
                "PAY" to "TenX",
                "DGB" to "DigiByte",
                "UTK" to "Utrust",
                "BRX" to "Breakout Stake",
                "EBS" to "EbolaShare",
                "MBIT" to "Mbitbooks",
                "PRP" to "Papyrus",
                "ICOO" to "ICO OpenLedger",
                "DGC" to "DigiCoin",
                "TWLV" to "Twelve Coin",
                "TNT" to "Tierion",
                "KR" to "Krypton",
                "SYS" to "SysCoin",
                "H2O" to "Hydrominer",
                "ION" to "Ionomy",
                "SSD" to "Sonic Screw Driver Coin",
                "DGD" to "Digix DAO",
                "CRC" to "CraftCoin",
                "ARC*" to "ArcticCoin",
                "BLK" to "BlackCoin",
                "ATMS" to "Atmos",
                "DMT" to "DMarket",
                "ZER" to "Zero",
                "MKR" to "Maker",
                "RAIN" to "Condensate",
                "MEC" to "MegaCoin",
                "CAM" to "Camcoin",
                "DENT" to "Dent",
                "VIP" to "VIP Tokens",
                "IOP" to "Internet of People",
                "CXT" to "Coinonat",
                "EXIT" to "ExitCoin",
                "XID*" to "International Diamond Coin",
                "CRE" to "Credits",
                "WNET" to "Wavesnode.net",
                "MED" to "MediterraneanCoin",
                "BSTK" to "BattleStake",
                "WAVES" to "Waves",
                "ZET" to "ZetaCoin",
                "XUC" to "Exchange Union",
                "CRAFT" to "Craftcoin",
                "HAMS" to "HamsterCoin",
                "UNB" to "UnbreakableCoin",
                "COLX" to "ColossusCoinXT",
                "ESP" to "Espers",
                "SDAO" to "Solar DAO",
                "CAP" to "BottleCaps",
                "GNJ" to "GanjaCoin V2",
                "ECOB" to "EcoBit",
                "TAAS" to "Token as a Service",
                "OROC" to "Orocrypt",
                "HTC" to "Hitcoin",
                "MBRS" to "Embers",
                "EBZ" to "Ebitz",
                "EMB" to "EmberCoin",
                "IOT" to "IOTA",
                "PRX" to "Printerium",
                "DOGED" to "DogeCoinDark",
                "XDN" to "DigitalNote ",
                "UNC" to "UnCoin",
                "ETHD" to "Ethereum Dark",
                "EMC" to "Emercoin",
                "ICOS" to "ICOBox",
                "IOU" to "IOU1",
                "RGC" to "RG Coin",
                "HZT" to "HazMatCoin",
                "NKA" to "IncaKoin",
                "RMS" to "Resumeo Shares",
                "CAS" to "Cashaa",
                "RATIO" to "Ratio",
                "EMD" to "Emerald",
                "XDP" to "DogeParty",
                "UNF" to "Unfed Coin",
                "HTML5" to "HTML Coin",
                "CAT" to "BlockCAT",
                "FUTC" to "FutCoin",
                "NKC" to "Nukecoinz",
                "XDQ" to "Dirac Coin",
                "WOP" to "WorldPay",
                "GNO" to "Gnosis",
                "FYN" to "FundYourthisNow",
                "WINE" to "WineCoin",
                "PLM" to "Algo.Land",
                "CRM" to "Cream",
                "AERO" to "Aero Coin",
                "KDC" to "Klondike Coin",
                "CAV" to "Caviar",
                "VTA" to "VirtaCoin",
                "BLU" to "BlueCoin",
                "UNI" to "Universe",
                "PUPA" to "PupaCoin",
                "WIC" to "Wi Coin",
                "ADST" to "Adshares",
                "EMC2" to "Einsteinium",
                "ELIX" to "Elixir",
                "VTC" to "VertCoin",
                "PTOY" to "Patientory",
                "GHC" to "GhostCoin",
                "SWARM" to "SwarmCoin",
                "MMNXT" to "MMNXT ",
                "GIFT" to "GiftNet",
                "BLX" to "Blockchain Index",
                "THS" to "TechShares",
                "YOYOW" to "Yoyow",
                "SMC" to "SmartCoin",
                "ARC1" to "Archain",
                "QTUM" to "QTUM",
                "CAT*" to "BitClave",
                "GNT" to "Golem Network Token",
                "8BT" to "8 Circuit Studios",
                "PLR" to "Pillar",
                "SILK" to "SilkCoin",
                "QRK" to "QuarkCoin",
                "BTCD" to "BitcoinDark",
                "DGT" to "DigiPulse",
                "BITCNY" to "bitCNY",
                "CLAM" to "CLAMS",
                "MER" to "Mercury",
                "3DES" to "3DES",
                "QRL" to "Quantum Resistant Ledger",
                "ONION" to "DeepOnion",
                "QAU" to "Quantum",
                "XUP" to "UPcoin",
                "SMF" to "SmurfCoin",
                "UNO" to "Unobtanium",
                "KORE" to "KoreCoin",
                "SSV" to "SSVCoin",
                "PLU" to "Pluton",
                "ICB" to "IceBergCoin",
                "MET" to "Memessenger",
                "JOK" to "JokerCoin",
                "SRC*" to "StarCredits",
                "ADCN" to "Asiadigicoin",
                "CQST" to "ConquestCoin",
                "CRW" to "Crown Coin",
                "HNC" to "Hellenic Coin",
                "DRA" to "DraculaCoin",
                "ICE" to "iDice",
                "WINK" to "Wink",
                "CRX" to "ChronosCoin",
                "EGC" to "EverGreenCoin",
                "HILL" to "President Clinton",
                "BTLC" to "BitLuckCoin",
                "PASC" to "Pascal Coin",
                "SPKTR" to "Ghost Coin",
                "DRC" to "Dropcoin",
                "IN" to "InCoin",
                "DISK" to "Dark Lisk",
                "EMT" to "EasyMine",
                "TSE" to "TattooCoin",
                "NEC" to "NeoCoin",
                "FSN" to "Fusion",
                "AST*" to "Astral",
                "EGG" to "EggCoin",
                "ATOM" to "Atomic Coin",
                "MCAP" to "MCAP",
                "NKT" to "NakomotoDark",
                "OPAL" to "OpalCoin",
                "LINK" to "ChainLink",
                "XAUR" to "Xaurum",
                "PLBT" to "Polybius",
                "NEF" to "NefariousCoin",
                "32BIT" to "32Bitcoin",
                "VTR" to "Vtorrent",
                "IW" to "iWallet",
                "MANA" to "Decentraland",
                "LEMON" to "LemonCoin",
                "BFX" to "BitFinex Tokens",
                "GHS" to "Giga Hash",
                "BSTY" to "GlobalBoost",
                "DAR" to "Darcrus",
                "EXB" to "ExaByte (EXB)",
                "JIF" to "JiffyCoin",
                "IMPCH" to "Impeach",
                "MCAR" to "MasterCar",
                "DAS" to "DAS",
                "MOJO" to "Mojocoin",
                "ICN" to "Iconomi",
                "CLR" to "CopperLark",
                "HODL" to "HOdlcoin",
                "BTCL" to "BitluckCoin",
                "CFC" to "CoffeeCoin",
                "IFLT" to "InflationCoin",
                "FST" to "FastCoin",
                "DICE" to "Etheroll",
                "DAT" to "Datum",
                "SMT" to "Social Media Market",
                "BCAP" to "Blockchain Capital",
                "BQC" to "BQCoin",
                "GAKH" to "GAKHcoin",
                "808" to "808",
                "EXE" to "ExeCoin",
                "NVC" to "NovaCoin",
                "ALIS" to "ALISmedia",
                "VTX" to "Vertex",
                "EGO" to "EGOcoin",
                "CLV" to "CleverCoin",
                "XSPEC" to "Spectre",
                "STA*" to "Stakers",
                "ETHS" to "EthereumScrypt",
                "VTY" to "Victoriouscoin",
                "OS76" to "OsmiumCoin",
                "WIZ" to "Crowdwiz",
                "XID" to "Sphre AIR",
                "DROP" to "FaucetCoin",
                "WTC" to "Waltonchain",
                "CELL" to "SolarFarm",
                "GLOBE" to "Global",
                "DRP" to "DCORP",
                "ZET2" to "Zeta2Coin",
                "NEO" to "NEO",
                "XBTS" to "Beats",
                "BOAT" to "Doubloon",
                "CFI" to "Cofound.it",
                "TMC" to "TimesCoin",
                "EAC" to "EarthCoin",
                "CLOUD" to "Cloud",
                "BUCKS*" to "GorillaBucks",
                "SXC" to "SexCoin",
                "CTIC" to "Coinmatic",
                "DLC" to "DollarCoin",
                "TME" to "Timereum",
                "JIO" to "JIO Token",
                "DRS" to "Digital Rupees",
                "PWR" to "PowerCoin",
                "BON*" to "Bonpay",
                "DUCK" to "DuckDuckCoin",
                "AEC" to "AcesCoin",
                "KUSH" to "KushCoin",
                "BITB" to "BitBean",
                "PASL" to "Pascal Lite",
                "DRT" to "DomRaider",
                "SHORTY" to "ShortyCoin",
                "ENRG" to "EnergyCoin",
                "CLICK" to "Clickcoin",
                "XPRO" to "ProCoin",
                "NET" to "NetCoin",
                "NDOGE" to "NinjaDoge",
                "YOC" to "YoCoin",
                "LGD*" to "Legendary Coin",
                "TX" to "Transfer",
                "BTCR" to "BitCurrency",
                "NEU" to "NeuCoin",
                "GB" to "GoldBlocks",
                "XZC" to "ZCoin",
                "INC" to "Incrementum",
                "AIR*" to "Aircoin",
                "EXP" to "Expanse",
                "XAI*" to "AICoin",
                "LOOK" to "LookCoin",
                "WCT" to "Waves Community Token",
                "BTCS" to "Bitcoin Scrypt",
                "IND" to "Indorse",
                "USC" to "Ultimate Secure Cash",
                "ZRC*" to "ZiftrCoin",
                "ERB" to "ERBCoin",
                "VNT" to "Veredictum",
                "ITT" to "Intelligent Trading Technologies",
                "GBT" to "GameBetCoin",
                "XCASH" to "Xcash",
                "OCTO" to "OctoCoin",
                "MUSIC" to "Musiccoin",
                "RLC" to "iEx.ec",
                "ERC" to "EuropeCoin",
                "EDGE" to "EdgeCoin",
                "DRZ" to "Droidz",
                "AVA" to "Avalon",
                "MPRO" to "MediumProject",
                "GSM" to "GSM Coin",
                "RRT" to "Recovery Right Tokens",
                "CFT" to "CryptoForecast",
                "NPC" to "NPCcoin",
                "UNIFY" to "Unify",
                "STRAT" to "Stratis",
                "BULLS" to "BullshitCoin",
                "CLUB" to " ClubCoin",
                "UBQ" to "Ubiq",
                "GP" to "GoldPieces",
                "CRTM" to "Cryptum",
                "LINX" to "Linx",
                "XCE" to "Cerium",
                "TGC" to "TigerCoin",
                "BOSS" to "BitBoss",
                "GMC" to "Gridmaster",
                "SPEC" to "SpecCoin",
                "WTT" to "Giga Watt",
                "SAK" to "SharkCoin",
                "BQX" to "Bitquence",
                "LUN" to "Lunyr",
                "DLR" to "DollarOnline",
                "SRC" to "SecureCoin",
                "CLUD" to "CludCoin",
                "MLITE" to "MeLite",
                "PKB" to "ParkByte",
                "TMT" to "ToTheMoon",
                "MDA" to "Moeda",
                "BOST" to "BoostCoin",
                "ZEIT" to "ZeitCoin",
                "KOBO" to "KoboCoin",
                "DLT" to "Agrello Delta",
                "SAN" to "Santiment",
                "XCI" to "Cannabis Industry Coin",
                "KOLION" to "Kolion",
                "MDC" to "MedicCoin",
                "CAIX" to "CAIx",
                "RC" to "Russiacoin",
                "PQT" to "PAquarium",
                "XCJ" to "CoinJob",
                "DPAY" to "DelightPay",
                "RADI" to "RadicalCoin",
                "WASH" to "WashingtonCoin",
                "LOC" to "Loco",
                "ARCH" to "ArchCoin",
                "BTCZ" to "BitcoinZ",
                "HYP" to "Hyperstake",
                "SMAC" to "Social Media Coin",
                "GSX" to "GlowShares",
                "J" to "JoinCoin",
                "XTC" to "TileCoin",
                "ELTC2" to "eLTC",
                "GSY" to "GenesysCoin",
                "SAR" to "SARCoin",
                "UMC" to "Umbrella Coin",
                "HAZE" to "HazeCoin",
                "XCN" to "Cryptonite",
                "KIN" to "Kin",
                "ERR" to "ErrorCoin",
                "R" to "Revain",
                "BOLI" to "BolivarCoin",
                "ELC" to "Elacoin",
                "GML" to "GameLeagueCoin",
                "LOG" to "Wood Coin",
                "RISE" to "Rise",
                "SWEET" to "SweetStake",
                "XCO" to "XCoin",
                "U" to "Ucoin",
                "HBN" to "HoboNickels",
                "NTRN" to "Neutron",
                "INV" to "Invictus",
                "XCP" to "CounterParty",
                "ERT" to "Esports.com",
                "LUX" to "BitLux",
                "GAME" to "Gamecredits",
                "ELE" to "Elementrem",
                "APC" to "AlpaCoin",
                "ZUR" to "Zurcoin",
                "XCR" to "Crypti",
                "VOISE" to "Voise",
                "CHIP" to "Chip",
                "AVT" to "AventCoin",
                "XCS" to "CybCSec Coin",
                "CCT*" to "Crystal Clear Token ",
                "TAB" to "MollyCoin",
                "XCT" to "C-Bits",
                "ECHT" to "e-Chat",
                "MUE" to "MonetaryUnit",
                "KICK" to "KickCoin",
                "FGZ" to "Free Game Zone",
                "EA" to "EagleCoin",
                "ERY" to "Eryllium",
                "HBT" to "Hubiit",
                "PIGGY" to "Piggy Coin",
                "MAPC" to "MapCoin",
                "OBITS" to "Obits Coin",
                "DNET" to "Darknet",
                "EC" to "Eclipse",
                "FRC" to "FireRoosterCoin",
                "AGRS" to "Agoras Token",
                "NPX" to "Napoleon X",
                "PEC" to "PeaceCoin",
                "CKC" to "Clockcoin",
                "SRT" to "Scrypto",
                "DFT" to "Draftcoin",
                "FRE" to "FreeCoin",
                "ARCO" to "AquariusCoin",
                "ZOI" to "Zoin",
                "HUGE" to "BigCoin",
                "ELM" to "Elements",
                "BVC" to "BeaverCoin",
                "TAG" to "TagCoin",
                "XNA" to "DeOxyRibose",
                "PKT" to "Playkey",
                "BITS" to "BitstarCoin",
                "EBTC" to "eBTC",
                "SLG" to "SterlingCoin",
                "APEX" to "ApexCoin",
                "HSP" to "Horse Power",
                "MDT" to "Midnight ",
                "GMX" to "Goldmaxcoin",
                "BAM" to "BamitCoin",
                "BEN" to "Benjamins",
                "XNC" to "XenCoin",
                "VERI" to "Veritaseum",
                "TRA" to "Tetra",
                "INF8" to "Infinium-8",
                "UTIL" to "Utility Coin",
                "TODAY" to "TodayCoin",
                "CABS" to "CryptoABS",
                "SOON" to "SoonCoin",
                "TAJ" to "TajCoin",
                "MONETA" to "Moneta",
                "CCRB" to "CryptoCarbon",
                "HSR" to "Hshare",
                "RADS" to "Radium",
                "TAK" to "TakCoin",
                "HEDG" to "Hedgecoin",
                "KCN" to "Kencoin",
                "DRACO" to "DT Token",
                "TRC" to "TerraCoin",
                "GXC" to "Gx Coin",
                "VSL" to "vSlice",
                "EARTH" to "Earth Token",
                "SLING" to "Sling Coin",
                "EQ" to "EQUI",
                "FRK" to "Franko",
                "CRAVE" to "CraveCoin",
                "MONA" to "MonaCoin",
                "ELS" to "Elysium",
                "FLAP" to "Flappy Coin",
                "TAM" to "TamaGucci",
                "XNG" to "Enigma",
                "CORE" to "Core Group Asset",
                "ELT" to "Eloplay",
                "SLM" to "SlimCoin",
                "NDC" to "NeverDie",
                "PRES" to "President Trump",
                "SUB*" to "Subscriptio",
                "BET" to "BetaCoin",
                "FRN" to "Francs",
                "WBB" to "Wild Beast Coin",
                "TAP" to "TappingCoin",
                "RICE" to "RiceCoin",
                "APT" to "Aptcoin",
                "PEN" to "PenCoin",
                "CORAL" to "CoralPay",
                "ARGUS" to "ArgusCoin",
                "XTZ" to "Tezos",
                "FSC2" to "FriendshipCoin",
                "MINEX" to "Minex",
                "KTK" to "KryptCoin",
                "SENSE" to "Sense Token",
                "JNS" to "Janus",
                "TRI" to "Triangles Coin",
                "VMC" to "VirtualMining Coin",
                "STHR" to "Stakerush",
                "DIEM" to "CarpeDiemCoin",
                "MTLM3" to "Metal Music v3",
                "MUU" to "MilkCoin",
                "GGS" to "Gilgam",
                "SLR" to "SolarCoin",
                "SFC" to "Solarflarecoin",
                "TRK" to "TruckCoin",
                "OPP" to "Opporty",
                "TAT" to "Tatiana Coin",
                "SLS" to "SaluS",
                "SCOR" to "Scorista",
                "APX" to "Apx",
                "BITZ" to "Bitz Coin",
                "EFL" to "E-Gulden",
                "C2" to "Coin.2",
                "SMART" to "SmartCash",
                "SFE" to "Safecoin",
                "COIN" to "Coin",
                "VAPOR" to "Vaporcoin",
                "RUST" to "RustCoin",
                "EDRC" to "EDRCoin",
                "LIR" to "Let it Ride",
                "HMP" to "HempCoin",
                "OPT" to "Opus",
                "VSX" to "Vsync",
                "PEPECASH" to "Pepe Cash",
                "SCOT" to "Scotcoin",
                "QWARK" to "Qwark",
                "DETH" to "DarkEther",
                "INCNT" to "Incent",
                "HMQ" to "Humaniq",
                "KNC" to "Kyber Network",
                "METAL" to "MetalCoin",
                "HIRE*" to "BitHIRE",
                "SNRG" to "Synergy",
                "8S" to "Elite 888",
                "CVCOIN" to "Crypviser",
                "PEX" to "PosEx",
                "LIV" to "LiviaCoin",
                "GRC" to "GridCoin",
                "ISL" to "IslaCoin",
                "WBTC" to "wBTC",
                "SPRTS" to "Sprouts",
                "SSTC" to "SunShotCoin",
                "ADA" to "Cardano",
                "TIME" to "Time",
                "GAM" to "Gambit coin",
                "DKC" to "DarkKnightCoin",
                "GRE" to "GreenCoin",
                "PPC" to "PeerCoin",
                "CVC" to "Civic",
                "PX" to "PXcoin",
                "ADC" to "AudioCoin",
                "SNGLS" to "SingularDTV",
                "LTA" to "Litra",
                "XNX" to "XanaxCoin",
                "MAT*" to "Manet Coin",
                "XHI" to "HiCoin",
                "CC" to "CyberCoin",
                "GRF" to "Graft Network",
                "TRV" to "Travel Coin",
                "ZCC" to "ZCC Coin",
                "WSH" to "Wish Finance",
                "LTB" to "Litebar ",
                "GAP" to "Gapcoin",
                "LTCD" to "LitecoinDark",
                "FLO" to "FlorinCoin",
                "SCASH" to "SpaceCash",
                "CLOUT" to "Clout",
                "CF" to "Californium",
                "LTC" to "Litecoin",
                "SIGT" to "Signatum",
                "TEAM" to "TeamUP",
                "FLP" to "Gameflip",
                "TRX" to "Tronix",
                "ZOOM" to "ZoomCoin",
                "LBTC" to "LiteBitcoin",
                "LTD" to "Limited Coin",
                "NUM" to "NumbersCoin",
                "PBKX" to "Bankex",
                "MAID" to "MaidSafe Coin",
                "SIGU" to "Singular",
                "GAS" to "Gas",
                "CJ" to "CryptoJacks",
                "TRIG" to "Trigger",
                "WEALTH" to "WealthCoin",
                "FFC" to "FireflyCoin",
                "PULSE" to "Pulse",
                "EQB" to "Equibit",
                "FONZ" to "FonzieCoin",
                "2015" to "2015 coin",
                "SFR" to "SaffronCoin",
                "ATCC" to "ATC Coin",
                "COV*" to "CovenCoin",
                "ANTC" to "AntiLitecoin",
                "FAIR" to "FairCoin",
                "RKC" to "Royal Kingdom Coin",
                "BELA" to "BelaCoin",
                "UNAT" to "Unattanium",
                "FLT" to "FlutterCoin",
                "N7" to "Number7",
                "LTH" to "Lathaan",
                "BIGUP" to "BigUp",
                "GRM" to "GridMaster",
                "XBOT" to "SocialXbotCoin",
                "TWIST" to "TwisterCoin",
                "ADL" to "Adelphoi",
                "MUDRA" to "MudraCoin",
                "SMSR" to "Samsara Coin",
                "POST" to "PostCoin",
                "GROW" to "GrownCoin",
                "CS" to "CryptoSpots",
                "MZC" to "MazaCoin",
                "ZCL" to "ZClassic",
                "BRIT" to "BritCoin",
                "BIOB" to "BioBar",
                "NOBL" to "NobleCoin",
                "XBC" to "BitcoinPlus",
                "GAY" to "GayCoin",
                "MARYJ" to "MaryJane Coin",
                "KING" to "King93",
                "FLX" to "Flash",
                "ADN" to "Aiden",
                "WMC" to "WMCoin",
                "MIL" to "Milllionaire Coin",
                "GLA" to "Gladius",
                "BLOCKPAY" to "BlockPay",
                "HAC" to "Hackspace Capital",
                "FLY" to "FlyCoin",
                "DEA" to "Degas Coin",
                "MIN" to "Minerals Coin",
                "KRAK" to "Kraken",
                "BRONZ" to "BitBronze",
                "GLC" to "GlobalCoin",
                "IML" to "IMMLA",
                "PPP" to "PayPie",
                "GHOUL" to "Ghoul Coin",
                "HGT" to "Hello Gold",
                "GRS" to "Groestlcoin ",
                "GLD" to "GoldCoin",
                "GREXIT" to "GrexitCoin",
                "GRT" to "Grantcoin",
                "BEST" to "BestChain",
                "NOTE" to "Dnotes",
                "CPC" to "CapriCoin",
                "POSW" to "PoSWallet",
                "AEON" to "AeonCoin",
                "SWT" to "Swarm City Token",
                "CWXT" to "CryptoWorldXToken",
                "STAR" to "Starbase",
                "ARI*" to "BeckSang",
                "CHASH" to "CleverHash",
                "1CR" to "1Credit",
                "EQM" to "Equilibrium Coin",
                "PPT" to "Populous",
                "NICE" to "NiceCoin",
                "URO" to "UroCoin",
                "MIS" to "MIScoin",
                "ANTI" to "Anti Bitcoin",
                "WSX" to "WeAreSatoshi",
                "GRW" to "GrowthCoin",
                "ADT" to "AdToken",
                "NET*" to "Nimiq Exchange Token",
                "STEEM" to "Steem",
                "LTS" to "Litestar Coin",
                "DBIC" to "DubaiCoin",
                "XNC*" to "Numismatic Collections",
                "BTPL" to "Bitcoin Planet",
                "OPES" to "Opes",
                "TAGR" to "Think And Get Rich Coin",
                "JBS" to "JumBucks Coin",
                "HRB" to "Harbour DAO",
                "BLAS" to "BlakeStar",
                "ODN" to "Obsidian",
                "LANA" to "LanaCoin",
                "IMS" to "Independent Money System",
                "SKR*" to "Skrilla Token",
                "STOCKBET" to "StockBet",
                "MIV" to "MakeItViral",
                "WAND" to "WandX",
                "HAL" to "Halcyon",
                "NOO" to "Noocoin",
                "ADX" to "AdEx",
                "MOOND" to "Dark Moon",
                "START" to "StartCoin",
                "REC" to "Regalcoin",
                "TFL" to "True Flip Lottery",
                "PPY" to "Peerplays",
                "BLOCK" to "BlockNet",
                "HXT" to "HextraCoin",
                "TRIP" to "Trippki",
                "POLL" to "ClearPoll",
                "RED" to "Redcoin",
                "MCI" to "Musiconomi",
                "DVC" to "DevCoin",
                "SQL" to "Squall Coin",
                "ADZ" to "Adzcoin",
                "2GIVE" to "2GiveCoin",
                "EQT" to "EquiTrader",
                "BLITZ" to "BlitzCoin",
                "REE" to "ReeCoin",
                "ZNA" to "Zenome",
                "AUR" to "Aurora Coin",
                "NIC" to "NewInvestCoin",
                "DEM" to "eMark",
                "AURS" to "Aureus",
                "QVT" to "Qvolta",
                "XSI" to "Stability Shares",
                "IMX" to "Impact",
                "HIRE" to "HireMatch",
                "I0C" to "I0coin",
                "LNK" to "Ethereum.Link",
                "QORA" to "QoraCoin",
                "AUT" to "Autoria",
                "GOTX" to "GothicCoin",
                "HXX" to "HexxCoin",
                "XBS" to "Bitstake",
                "BTCRY" to "BitCrystal",
                "WGC" to "World Gold Coin",
                "AC" to "Asia Coin",
                "SQP" to "SqPay",
                "THNX" to "ThankYou",
                "ZNE" to "ZoneCoin",
                "MCN" to "MonetaVerde",
                "VRC" to "VeriCoin",
                "AE" to "Aeternity",
                "IXC" to "IXcoin",
                "SKB" to "SkullBuzz",
                "LTCR" to "LiteCreed",
                "INSANE" to "InsaneCoin",
                "ALTOCAR" to "AltoCar",
                "MCO" to "Monaco",
                "VLTC" to "VaultCoin",
                "DASH" to "Dash",
                "42" to "42 Coin",
                "TECH" to "TechCoin",
                "DES" to "Destiny",
                "LDOGE" to "LiteDoge",
                "MTH" to "Monetha",
                "PDC" to "Project Decorum",
                "CJC" to "CryptoJournal",
                "KRONE" to "Kronecoin",
                "DCS." to "deCLOUDs",
                "XSP" to "PoolStamp",
                "ARPA" to "ArpaCoin",
                "XBY" to "XtraBYtes",
                "ODNT" to "Old Dogs New Tricks",
                "AM" to "AeroMe",
                "CSNO" to "BitDice",
                "IMPS" to "Impulse Coin",
                "EKN" to "Elektron",
                "NZC" to "NewZealandCoin",
                "YBC" to "YbCoin",
                "EMPC" to "EmporiumCoin",
                "FIRST" to "FirstCoin",
                "MTK" to "Moya Token",
                "EKO" to "EkoCoin",
                "GLX" to "GalaxyCoin",
                "NODE" to "Node",
                "TESLA" to "TeslaCoilCoin",
                "MTL" to "Metal",
                "NXTTY" to "NXTTY",
                "REP" to "Augur",
                "AR" to "Cappasity",
                "REQ" to "Request Network",
                "RING" to "RingCoin",
                "WOLF" to "Insanity Coin",
                "XST" to "StealthCoin",
                "MTN" to "TrackNetToken",
                "DIGS" to "Diggits",
                "AV" to "Avatar Coin",
                "TRUMP" to "TrumpCoin",
                "VRM" to "Verium",
                "SHLD" to "ShieldCoin",
                "XMG" to "Coin Magi",
                "AIB" to "AdvancedInternetBlock",
                "WGO" to "WavesGO",
                "LTCX" to "LitecoinX",
                "BUK" to "CryptoBuk",
                "AUTH" to "Authoreon",
                "LC" to "Lutetium Coin",
                "MTR" to "MasterTraderCoin",
                "REV" to "Revenu",
                "MNC" to "MinCoin",
                "LYB" to "LyraBar",
                "INFX" to "Influxcoin",
                "VRP" to "Prosense.tv",
                "MND" to "MindCoin",
                "WGR" to "Wagerr",
                "LYC" to "LycanCoin",
                "MARS" to "MarsCoin ",
                "ZNT" to "OpenZen",
                "BIOS" to "BiosCrypto",
                "REX" to "REX",
                "MNE" to "Minereum",
                "SYNC" to "SyncCoin",
                "XUC*" to "UCash",
                "VRS" to "Veros",
                "SALT" to "Salt Lending",
                "BRDD" to "BeardDollars",
                "IXT" to "iXledger",
                "UNITS" to "GameUnits",
                "WOLK" to "Wolk",
                "STCN" to "Stakecoin",
                "RPC" to "RonPaulCoin",
                "EVC" to "Eventchain",
                "BOB" to "Bob Coin",
                "CASH*" to "Cash Poker Pro",
                "TELL" to "Tellurion",
                "MTX" to "Matryx",
                "SPORT" to "SportsCoin",
                "GRAM" to "Gram Coin",
                "VOOT" to "VootCoin",
                "POLY" to "PolyBit",
                "MARV" to "Marvelous",
                "RVT" to "Rivetz",
                "ZNY" to "BitZeny",
                "UFO" to "UFO Coin",
                "TDFB" to "TDFB",
                "NTC" to "NineElevenTruthCoin",
                "LBC" to "LBRY Credits",
                "XGB" to "GoldenBird",
                "XMR" to "Monero",
                "EFYT" to "Ergo",
                "XMS" to "Megastake",
                "ZYD" to "ZayedCoin",
                "SAND" to "BeachCoin",
                "KMD" to "Komodo",
                "MNM" to "Mineum",
                "SMLY" to "SmileyCoin",
                "INXT" to "Internxt",
                "WRC" to "Worldcore",
                "BOG" to "Bogcoin",
                "SKY" to "Skycoin",
                "LUCKY" to "LuckyBlocks (LUCKY)",
                "MARX" to "MarxCoin",
                "SOCC" to "SocialCoin",
                "SPACE" to "SpaceCoin",
                "GOOD" to "GoodCoin",
                "WAN" to "Wanchain",
                "1337" to "1337",
                "SEL" to "SelenCoin",
                "YOVI" to "YobitVirtualCoin",
                "WC" to "WhiteCoin",
                "ARNA*" to "ARNA Panacea",
                "ORLY" to "OrlyCoin",
                "MYST*" to "MysteryCoin",
                "JOBS" to "JobsCoin",
                "AIR" to "AirToken",
                "NUBIS" to "NubisCoin",
                "ACC" to "AdCoin",
                "FAME" to "FameCoin",
                "SEN" to "Sentaro",
                "BTM*" to "Bytom",
                "OLYMP" to "OlympCoin",
                "ZBC" to "Zilbercoin",
                "DGDC" to "DarkGold",
                "CRAB" to "CrabCoin",
                "PUT" to "PutinCoin",
                "XMY" to "MyriadCoin",
                "POE" to "Po.et",
                "ACE" to "TokenStars",
                "CDN" to "Canada eCoin",
                "YMC" to "YamahaCoin",
                "EAGS" to "EagsCoin",
                "MNT" to "GoldMint",
                "LSD" to "LightSpeedCoin",
                "NTM" to "NetM",
                "BON" to "BonesCoin",
                "SEQ" to "Sequence",
                "DBIX" to "DubaiCoin",
                "ILC" to "ILCoin",
                "QSLV" to "Quicksilver coin",
                "SPOTS" to "Spots",
                "VLT" to "Veltor",
                "NTO" to "Fujinto",
                "DGORE" to "DogeGoreCoin",
                "XCRE" to "Creatio",
                "GUNS" to "GeoFunders",
                "ART*" to "Maecenas",
                "BIC" to "Bikercoins",
                "ATB" to "ATB coin",
                "MNY" to "Monkey",
                "PARA" to "ParanoiaCoin",
                "CDT" to "CoinDash",
                "TKN" to "TokenCard  ",
                "BOS" to "BOScoin",
                "WAX" to "Worldwide Asset eXchange",
                "PAYP" to "PayPeer",
                "COMM" to "Community Coin",
                "MYB" to "MyBit",
                "PLANET" to "PlanetCoin",
                "WAY" to "WayCoin",
                "BSTAR" to "Blackstar",
                "DBTC" to "DebitCoin",
                "GRAV" to "Graviton",
                "XSEED" to "BitSeeds",
                "SOLE" to "SoleCoin",
                "XGR" to "GoldReserve",
                "MYC" to "MayaCoin",
                "KGC" to "KrugerCoin",
                "NEBL" to "Neblio",
                "ZSC" to "Zeusshield",
                "LSK" to "Lisk",
                "BOU" to "Boulle",
                "MEGA" to "MegaFlash",
                "NETC" to "NetworkCoin",
                "MNZ" to "Monaize",
                "ACN" to "AvonCoin",
                "SPA" to "SpainCoin",
                "ZSE" to "ZSEcoin",
                "RPX" to "Red Pulse",
                "EVX" to "Everex",
                "CDX" to "Cryptodex",
                "007" to "007 coin",
                "UNITY" to "SuperNET",
                "TEC" to "TeCoin",
                "PRIX" to "Privatix",
                "WRT" to "WRTcoin",
                "PINKX" to "PantherCoin",
                "NAS2" to "Nas2Coin",
                "FUZZ" to "Fuzzballs",
                "CLINT" to "Clinton",
                "TKS" to "Tokes",
                "ACP" to "Anarchists Prime",
                "SPC" to "SpinCoin",
                "COB" to "Cobinhood",
                "TKT" to "Crypto Tickets",
                "GLYPH" to "GlyphCoin",
                "RIYA" to "Etheriya",
                "COC" to "Community Coin",
                "XAI" to "SapienceCoin",
                "OCL" to "Oceanlab",
                "XRA" to "Ratecoin",
                "GOON" to "Goonies",
                "DDF" to "Digital Developers Fund",
                "ACT" to "ACT",
                "COE" to "CoEval",
                "PIE" to "Persistent Information Exchange",
                "MOIN" to "MoinCoin",
                "POT" to "PotCoin",
                "LMC" to "LomoCoin",
                "XRB" to "RaiBlocks",
                "C20" to "Crypto20",
                "ATL" to "ATLANT",
                "ATM" to "Autumncoin",
                "PIVX" to "Private Instant Verified Transaction",
                "ROOTS" to "RootProject",
                "IFC" to "Infinite Coin",
                "LENIN" to "LeninCoin",
                "TEK" to "TekCoin",
                "BIP" to "BipCoin",
                "XRE" to "RevolverCoin",
                "DUB" to "DubCoin",
                "MBI" to "Monster Byte Inc",
                "RDD" to "ReddCoin",
                "ROOT" to "RootCoin",
                "BIS" to "Bismuth",
                "SPM" to "Supreme",
                "ATOM*" to "Cosmos",
                "ANC" to "Anoncoin",
                "2BACCO" to "2BACCO Coin",
                "XXX" to "XXXCoin",
                "POWR" to "Power Ledger",
                "SPN" to "Spoon",
                "SKIN" to "Skincoin",
                "ATS" to "Authorship",
                "AND" to "AndromedaCoin",
                "MSC" to "MasterCoin",
                "BBCC" to "BaseballCardCoin",
                "BCF" to "BitcoinFast",
                "XAS" to "Asch",
                "SANDG" to "Save and Gain",
                "CON" to "Paycon",
                "BTTF" to "Coin to the Future",
                "GOLOS" to "Golos",
                "PIO" to "Pioneershares",
                "NEBU" to "Nebuchadnezzar",
                "1ST" to "FirstBlood",
                "TER" to "TerraNovaCoin",
                "CETI" to "CETUS Coin",
                "XRL" to "Rialto.AI",
                "BCH" to "Bitcoin Cash",
                "SYNX" to "Syndicate",
                "GBRC" to "GBR Coin",
                "XAU" to "XauCoin",
                "EPY" to "Empyrean",
                "ILCT" to "ILCoin Token",
                "TES" to "TeslaCoin",
                "SPR" to "Spreadcoin",
                "MCRN" to "MacronCoin",
                "BTA" to "Bata",
                "ATX" to "ArtexCoin",
                "COR" to "Corion",
                "VISIO" to "Visio",
                "BTB" to "BitBar",
                "SMNX" to "SMNX",
                "SPT" to "Spots",
                "FUCK" to "Fuck Token",
                "SOUL" to "SoulCoin",
                "XRP" to "Ripple",
                "BTC" to "Bitcoin",
                "FIST" to "FistBump",
                "RDN" to "RadonPay",
                "BTD" to "Bitcloud",
                "OMNI" to "Omni",
                "NYC" to "NewYorkCoin",
                "FIBRE" to "FIBRE",
                "KRB" to "Karbowanec",
                "UR" to "UR",
                "RIPO" to "RipOffCoin",
                "XLB" to "LibertyCoin",
                "YAC" to "YAcCoin",
                "BTE" to "ByteCoin",
                "MBT" to "Multibot",
                "LGD" to "Legends Cryptocurrency",
                "XLC" to "LeviarCoin",
                "KRC" to "KRCoin",
                "PZM" to "Prizm",
                "BCN" to "ByteCoin",
                "COV" to "Covesting",
                "SPX" to "Specie",
                "DUO" to "ParallelCoin",
                "BTG" to "BitGem",
                "MOBI" to "Mobius",
                "IFT" to "InvestFeed",
                "PIX" to "Lampix",
                "COX" to "CobraCoin",
                "EDC" to "EducoinV",
                "PTA" to "PentaCoin",
                "OTX" to "Octanox",
                "SCRPT" to "ScryptCoin",
                "LINDA" to "Linda",
                "BCR" to "BitCredit",
                "DTCT" to "DetectorToken",
                "MSP" to "Mothership",
                "GEN" to "Genstake",
                "PTC" to "PesetaCoin",
                "CZC" to "Crazy Coin",
                "VIBE" to "VIBEHub",
                "HKG" to "Hacker Gold",
                "PRIME" to "PrimeChain",
                "GEO" to "GeoCoin",
                "CREVA" to "Creva Coin",
                "DGMS" to "Digigems",
                "FOREX" to "ForexCoin",
                "TPG" to "Troll Payment",
                "PCM" to "Procom",
                "VPRC" to "VapersCoin",
                "LIMX" to "LimeCoinX",
                "EXCL" to "Exclusive Coin",
                "MMC" to "MemoryCoin",
                "EDG" to "Edgeless",
                "ANT" to "Aragon",
                "CIN" to "CinderCoin",
                "STR*" to "StarCoin",
                "BTM" to "BitMark",
                "LXC" to "LibrexCoin",
                "MST" to "MustangCoin",
                "KAT" to "KATZcoin",
                "NYAN" to "NyanCoin",
                "HALLO" to "Halloween Coin",
                "COOL" to "CoolCoin",
                "NEVA" to "NevaCoin",
                "BUZZ" to "BuzzCoin",
                "DUX" to "DuxCoin",
                "NXTI" to "NXTI",
                "BCX" to "BattleCoin",
                "XLM" to "Stellar",
                "SDC" to "ShadowCash",
                "FJC" to "FujiCoin",
                "PART" to "Particl",
                "IWT" to "IwToken",
                "BCY" to "BitCrystals",
                "DANK" to "DarkKush",
                "SUPER" to "SuperCoin",
                "CIR" to "CircuitCoin",
                "SUMO" to "Sumokoin",
                "CCC" to "CCCoin",
                "RBIT" to "ReturnBit",
                "EUC" to "Eurocoin",
                "TRUST" to "TrustPlus",
                "BLAZR" to "BlazerCoin",
                "BTQ" to "BitQuark",
                "PCS" to "Pabyosi Coin",
                "BTX*" to "BitcoinTX",
                "BNB" to "Binance Coin",
                "BNC" to "Benjacoin",
                "LAB" to "CoinWorksCoin",
                "SEEDS" to "SeedShares",
                "ACES" to "AcesCoin",
                "SWIFT" to "BitSwift",
                "BTS" to "Bitshares",
                "NBL" to "Nybble",
                "ARBI" to "Arbi",
                "EDO" to "Eidoo",
                "ICASH" to "ICASH",
                "XLR" to "Solaris",
                "INSN" to "Insane Coin",
                "RYCN" to "RoyalCoin 2.0",
                "KLC" to "KiloCoin",
                "XFC" to "Forever Coin",
                "EMIGR" to "EmiratesGoldCoin",
                "HVCO" to "High Voltage Coin",
                "HZ" to "Horizon",
                "SONG" to "Song Coin",
                "STALIN" to "StalinCoin",
                "SC" to "Siacoin",
                "LEPEN" to "LePenCoin",
                "KURT" to "Kurrent",
                "GBIT" to "GravityBit",
                "CINNI" to "CINNICOIN",
                "EDR" to "E-Dinar Coin",
                "SUB" to "Substratum Network",
                "UET" to "Useless Ethereum Token",
                "ONX" to "Onix",
                "BTX" to "Bitcore",
                "HEAT" to "Heat Ledger",
                "SH" to "Shilling",
                "ROK" to "Rockchain",
                "CHOOF" to "ChoofCoin",
                "PNC" to "PlatiniumCoin",
                "CTC" to "CarterCoin",
                "BET*" to "DAO.casino",
                "BRAIN" to "BrainCoin",
                "ABC" to "AB-Chain",
                "YAY" to "YAYcoin",
                "DOT" to "Dotcoin",
                "BTZ" to "BitzCoin",
                "PND" to "PandaCoin",
                "NBT" to "NuBits",
                "AHT" to "Ahoolee",
                "CCN" to "CannaCoin",
                "LRC" to "Loopring",
                "DOV" to "DonationCoin",
                "SDP" to "SydPakCoin",
                "TENNET" to "Tennet",
                "GEMZ" to "Gemz Social",
                "SP" to "Sex Pistols",
                "POINTS" to "Cryptsy Points",
                "XWC" to "WhiteCoin",
                "FRAC" to "FractalCoin",
                "ARENA" to "Arena",
                "COVAL" to "Circuits of Value",
                "IGNIS" to "Ignis",
                "HVC" to "HeavyCoin",
                "JWL" to "Jewels",
                "SCORE" to "Scorecoin",
                "BTMI" to "BitMiles",
                "ULTC" to "Umbrella",
                "FDC" to "FoodCoin",
                "VEE" to "BLOCKv",
                "CASH" to "CashCoin",
                "RIC" to "Riecoin",
                "EOC" to "EveryonesCoin",
                "KUBO" to "KubosCoin",
                "GPL" to "Gold Pressed Latinum",
                "WARP" to "WarpCoin",
                "STORJ" to "Storj",
                "AHT*" to "Bowhead Health",
                "ROS" to "ROS Coin",
                "FUNC" to "FunCoin",
                "BHC" to "BighanCoin",
                "NMB" to "Nimbus Coin",
                "PNK" to "SteamPunk",
                "VEG" to "BitVegan",
                "NSR" to "NuShares",
                "DIM" to "DIMCOIN",
                "FC" to "Facecoin",
                "NMC" to "NameCoin",
                "365" to "365Coin",
                "SWING" to "SwingCoin",
                "BNT" to "Bancor Network Token",
                "SJCX" to "StorjCoin",
                "QCN" to "Quazar Coin",
                "ZRC" to "ZrCoin",
                "CND*" to "Canada eCoin",
                "MOTO" to "Motocoin",
                "LAT" to "Latium",
                "ASAFE" to "Allsafe",
                "DIME" to "DimeCoin",
                "FLIK" to "FLiK",
                "PLNC" to "PLNCoin",
                "ZXT" to "Zcrypt",
                "SUP" to "Supcoin",
                "CLOAK" to "CloakCoin",
                "AMIS" to "AMIS",
                "FIND" to "FindCoin",
                "CCX" to "CoolDarkCoin",
                "CRBIT" to "Creditbit ",
                "CTO" to "Crypto",
                "WABI" to "WaBi",
                "GJC" to "Global Jobcoin",
                "CSMIC" to "Cosmic",
                "RT2" to "RotoCoin",
                "MGO" to "MobileGo",
                "BNX" to "BnrtxCoin",
                "SUR" to "Suretly",
                "CAN*" to "CanYaCoin",
                "DCC" to "DarkCrave",
                "MMXIV" to "MaieutiCoin",
                "VEN" to "Vechain",
                "EVENT" to "Event Token",
                "CTR" to "Centra",
                "CNC" to "ChinaCoin",
                "GPU" to "GPU Coin",
                "XDE2" to "XDE II",
                "FUEL" to "Etherparty",
                "HVN" to "Hive",
                "CND" to "Cindicator",
                "OSC" to "OpenSourceCoin",
                "MAC" to "MachineCoin",
                "QTL" to "Quatloo",
                "LAZ" to "Lazarus",
                "CRYPT" to "CryptCoin",
                "BYC" to "ByteCent",
                "CTT" to "CodeTract",
                "888" to "Octocoin",
                "SAT2" to "Saturn2Coin",
                "EON" to "Exscudo",
                "MAD" to "SatoshiMadness",
                "INCP" to "InceptionCoin",
                "SNOV" to "Snovio",
                "STORM" to "Storm",
                "CREA" to "CreativeChain",
                "TRON" to "Positron",
                "BOMB" to "BombCoin",
                "IEC" to "IvugeoEvolutionCoin",
                "STEPS" to "Steps",
                "ASN" to "Ascension Coin",
                "VEC2" to "VectorCoin 2.0 ",
                "S8C" to "S88 Coin",
                "HPC" to "HappyCoin",
                "MAG" to "Magos",
                "FX" to "FCoin",
                "GRWI" to "Growers International",
                "SOJ" to "Sojourn Coin",
                "XWT" to "World Trade Funds",
                "CTX" to "CarTaxi",
                "MILO" to "MiloCoin",
                "BUCKS" to "SwagBucks",
                "RCC" to "Reality Clash",
                "NBIT" to "NetBit",
                "DTB" to "Databits",
                "DCK" to "DickCoin",
                "ABY" to "ArtByte",
                "EOS" to "EOS",
                "VERSA" to "Versa Token",
                "DTC" to "DayTrader Coin",
                "AMB" to "Ambrosus",
                "BOTS" to "ArkDAO",
                "OBS" to "Obscurebay",
                "ZECD" to "ZCashDarkCoin",
                "NMR" to "Numerai",
                "PYC" to "PayCoin",
                "AMC" to "AmericanCoin",
                "CALC" to "CaliphCoin",
                "CNL" to "ConcealCoin",
                "FUN" to "FunFair",
                "DCN" to "Dentacoin",
                "CACH" to "Cachecoin",
                "VIRAL" to "Viral Coin",
                "WEB" to "Webcoin",
                "CHAO" to "23 Skidoo",
                "AST" to "AirSwap",
                "JKC" to "JunkCoin",
                "MXT" to "MartexCoin",
                "CNO" to "Coino",
                "GBYTE" to "Byteball",
                "GDC" to "GrandCoin",
                "SIB" to "SibCoin",
                "CIRC" to "CryptoCircuits",
                "LTBC" to "LTBCoin",
                "PROC" to "ProCurrency",
                "CHA" to "Charity Coin",
                "DCR" to "Decred",
                "RCN*" to "RCoin",
                "CURE" to "Curecoin",
                "GOAT" to "Goat",
                "OMA" to "OmegaCoin",
                "TBCX" to "TrashBurn",
                "XQN" to "Quotient",
                "RZR" to "RazorCoin",
                "PHR" to "Phreak",
                "PBC" to "PabyosiCoin",
                "EZC" to "EZCoin",
                "CHC" to "ChainCoin",
                "QTZ" to "Quartz",
                "AXIOM" to "Axiom Coin",
                "ZRX" to "0x",
                "DCT" to "Decent",
                "SIFT" to "Smart Investment Fund Token",
                "PHS" to "PhilosophersStone",
                "NTCC" to "NeptuneClassic",
                "BERN" to "BERNcash",
                "MAR" to "MarijuanaCoin",
                "OMC" to "OmniCron",
                "BSC" to "BowsCoin",
                "CNT" to "Centurion",
                "RCN" to "Ripio",
                "OPTION" to "OptionCoin",
                "BSD" to "BitSend",
                "8BIT" to "8BIT Coin",
                "LFC" to "BigLifeCoin",
                "NXC" to "Nexium",
                "MAT" to "MiniApps",
                "ETBS" to "EthBits",
                "ANAL" to "AnalCoin",
                "DB" to "DarkBit",
                "611" to "SixEleven",
                "NXE" to "NXEcoin",
                "PYN" to "Paycentos",
                "CHAT" to "ChatCoin",
                "OMG" to "OmiseGo",
                "DNA" to "Encrypgen",
                "DCY" to "Dinastycoin",
                "CNX" to "Cryptonex",
                "TUR" to "Turron",
                "RHEA" to "Rhea",
                "ECC" to "E-CurrencyCoin",
                "AMP" to "Synereo",
                "MAX" to "MaxCoin",
                "ACID" to "AcidCoin",
                "UNIQ" to "Uniqredit",
                "PSB" to "PesoBit",
                "BBR" to "Boolberry",
                "MRP" to "MorpheusCoin",
                "GUE" to "GuerillaCoin",
                "MINE" to "Instamine Nuggets",
                "VOLT" to "BitVolt",
                "ZLQ" to "ZLiteQubit",
                "CYC" to "ConSpiracy Coin ",
                "DTT" to "DreamTeam Token",
                "BBT" to "BrickBlock",
                "AMS" to "Amsterdam Coin",
                "EZM" to "EZMarket",
                "UBIQ" to "Ubiqoin",
                "NIMFA" to "Nimfamoney",
                "AMT" to "Acumen",
                "CHIEF" to "TheChiefCoin",
                "MRS" to "MarsCoin",
                "MONEY" to "MoneyCoin",
                "DP" to "DigitalPrice",
                "ENTER" to "EnterCoin (ENTER)",
                "MRT" to "MinersReward",
                "NANAS" to "BananaBits",
                "RCX" to "RedCrowCoin",
                "FC2" to "Fuel2Coin",
                "MRSA" to "MrsaCoin",
                "IPC" to "ImperialCoin",
                "CYG" to "Cygnus",
                "ROCK" to "Ice Rock Mining",
                "UNIT" to "Universal Currency",
                "TRIBE" to "TribeToken",
                "TPAY" to "TrollPlay",
                "DT" to "DarkToken",
                "MRV" to "Macroverse",
                "EVIL" to "EvilCoin",
                "PSI" to "PSIcoin",
                "BCCOIN" to "BitConnect Coin",
                "FLASH" to "FLASH coin",
                "RNC" to "ReturnCoin",
                "ETC" to "Ethereum Classic",
                "CRNK" to "CrankCoin",
                "404" to "404Coin",
                "AMY" to "Amygws",
                "DRKC" to "DarkCash",
                "TOM" to "Tomahawkcoin",
                "CBD" to "CBD Crystals",
                "BMXT" to "Bitmxittz",
                "BMC" to "Blackmoon Crypto",
                "NRB" to "NoirBits",
                "MRY" to "MurrayCoin",
                "ARDR" to "Ardor",
                "WEX" to "Wexcoin",
                "PBT" to "Primalbase",
                "LATO" to "LAToken",
                "NRC" to "Neurocoin",
                "OC" to "OrangeCoin",
                "CUBE" to "DigiCube",
                "BST" to "BitStone",
                "NXS" to "Nexus",
                "ECO" to "ECOcoin",
                "LGBTQ" to "LGBTQoin",
                "GUP" to "Guppy",
                "NXT" to "Nxt",
                "WORM" to "HealthyWorm",
                "TIA" to "Tianhe",
                "NAN" to "NanoToken",
                "SHADE" to "ShadeCoin",
                "WISC" to "WisdomCoin",
                "ETH" to "Ethereum ",
                "IVZ" to "InvisibleCoin",
                "NEOS" to "NeosCoin",
                "STA" to "Starta",
                "ROUND" to "RoundCoin",
                "NUKE" to "NukeCoin",
                "MLN" to "Melon",
                "RIDE" to "Ride My Car",
                "TIC" to "TrueInvestmentCoin",
                "Z2" to "Z2 Coin",
                "TOR" to "TorCoin",
                "B3" to "B3 Coin",
                "CYP" to "CypherPunkCoin",
                "OK" to "OKCash",
                "USDE" to "UnitaryStatus Dollar",
                "DNR" to "Denarius",
                "QBC" to "Quebecoin",
                "SCL" to "Social Nexus",
                "FIL" to "FileCoin",
                "TOT" to "TotCoin",
                "BAC*" to "LakeBanker",
                "FRST" to "FirstCoin",
                "CARBON" to "Carboncoin",
                "TIE" to "Ties Network",
                "CSC" to "CasinoCoin",
                "HDG" to "Hedge Token",
                "DNT" to "district0x",
                "SCN" to "Swiscoin",
                "AGS" to "Aegis",
                "CRACK" to "CrackCoin",
                "DOGE" to "Dogecoin",
                "INPAY" to "InPay",
                "PST" to "Primas",
                "CYT" to "Cryptokenz",
                "HEEL" to "HeelCoin",
                "QTUM" to "Qtum")

        /**
         * Keys are uppercase exchange codes as they appear after '@' in a symbol. The default
         * aggregate code "CCCAGG" that symbolComponents fills in has no entry, so for symbols
         * without '@' the name lookups fall back to the raw code. buildCryptoSearchList uppercases
         * the code before looking it up, while applyCryptoNameExchange uses it as parsed, so a
         * lowercase "kraken" finds "Kraken" only on the search path.
         */
        val defaultExchangeNameMapping: Map<String, String> =
            mapOf(
                "CRYPTOX" to "CryptoX",
                "BITHUMB" to "Bithumb",
                "ZAIF" to "Zaif",
                "BTCMARKETS" to "BTCMarkets",
                "LAKEBTC" to "LakeBTC",
                "THEROCKTRADING" to "TheRockTrading",
                "LYKKE" to "Lykke",
                "VIABTC" to "ViaBTC",
                "TIDEX" to "Tidex",
                "COINBASE" to "Coinbase",
                "CCEX" to "CCEX",
                "COINSE" to "Coinse",
                "VAULTORO" to "Vaultoro",
                "ITBIT" to "itBit",
                "TUXEXCHANGE" to "TuxExchange",
                "BTER" to "BTER",
                "COINONE" to "Coinone",
                "COINROOM" to "Coinroom",
                "KRAKEN" to "Kraken",
                "POLONIEX" to "Poloniex",
                "HUOBI" to "Huobi",
                "QUADRIGACX" to "QuadrigaCX",
                "BITSO" to "Bitso",
                "QUOINE" to "Quoine",
                "BTCXINDIA" to "BTCXIndia",
                "LOCALBITCOINS" to "LocalBitcoins",
                "BTCCHINA" to "BTCChina",
                "BITBAY" to "BitBay",
                "MERCADOBITCOIN" to "MercadoBitcoin",
                "BLEUTRADE" to "Bleutrade",
                "CCEDK" to "CCEDK",
                "BITSTAMP" to "Bitstamp",
                "BIT2C" to "Bit2C",
                "PAYMIUM" to "Paymium",
                "GATECOIN" to "Gatecoin",
                "ETHEXINDIA" to "EthexIndia",
                "YACUNA" to "Yacuna",
                "HITBTC" to "HitBTC",
                "LIVECOIN" to "LiveCoin",
                "KORBIT" to "Korbit",
                "BITSQUARE" to "BitSquare",
                "BITFLYERFX" to "bitFlyerFX",
                "BITTREX" to "BitTrex",
                "BTCE" to "BTCE",
                "GEMINI" to "Gemini",
                "EXMO" to "Exmo",
                "ETHERDELTA" to "EtherDelta",
                "OKCOIN" to "OKCoin",
                "YUNBI" to "Yunbi",
                "LIQUI" to "Liqui",
                "BTC38" to "BTC38",
                "LUNO" to "Luno",
                "WAVESDEX" to "WavesDEX",
                "CEXIO" to "Cexio",
                "BITFINEX" to "Bitfinex",
                "BITMARKET" to "BitMarket",
                "YOBIT" to "Yobit",
                "NOVAEXCHANGE" to "Novaexchange",
                "CHBTC" to "CHBTC",
                "UNOCOIN" to "Unocoin",
                "REMITANO" to "Remitano",
                "JUBI" to "Jubi",
                "COINCHECK" to "Coincheck",
                "CRYPTOPIA" to "Cryptopia",
                "BINANCE" to "Binance",
                "BITFLYER" to "bitFlyer",
                "COINFLOOR" to "Coinfloor")

        /**
         * Getter with no backing field: every read returns defaultCoinNameMapping, the same map
         * instance each time. All coin-name lookups in this object go through this property rather
         * than the default table directly. Nothing in this object replaces it; the map fetched by
         * loadCoinNameMapping is only passed to that method's callback.
         */
        val cryptoCoinNameMapping: Map<String, String>
            get() = defaultCoinNameMapping

        /**
         * Same shape as cryptoCoinNameMapping: each read returns defaultExchangeNameMapping, and
         * both buildCryptoSearchList and applyCryptoNameExchange read exchange names only through
         * this property.
         */
        val cryptoExchangeNameMapping: Map<String, String>
            get() = defaultExchangeNameMapping

        /**
         * Requests the exchange volume ranking with three-minute windows and gives completionBlock
         * the "data" array as a list of row maps. The fields of each row come from the server and
         * are not read here. completionBlock is called only from inside the processing block, so
         * it runs whenever, and as often as, CacheUtil invokes that block; this method itself
         * returns before any result is known.
         */
        fun loadExchangeVolumeRanking(completionBlock: (List<Map<String, Any>>) -> Unit) {
            // Two durations come from two managers, one from CacheManager and one from
            // SqliteCacheManager, and go to CacheUtil as separate arguments; changing one constant
            // leaves the other as it was.
            val cacheDuration = CacheManager.appCacheThreeMinute
            val sqliteCacheDuration = SqliteCacheManager.appCacheThreeMinute
            // The endpoint is named only by "controller" and "action"; the map is typed
            // MutableMap<String, Any> so that loaders needing arguments can put a nested "params"
            // map beside them.
            val query = mutableMapOf<String, Any>(
                "controller" to "crypto",
                "action" to "exchangeVolumeRanking"
            )
            // The safe cast with as? turns a missing, null or non-list "data" into an empty list,
            // so the caller never receives an exception from this step. The cast is unchecked at
            // the element level: a list whose items are not maps still passes here and fails only
            // when a caller reads an item as a map.
            val processingBlock = { response: Map<String, Any> ->
                @Suppress("UNCHECKED_CAST")
                val list = response["data"] as? List<Map<String, Any>> ?: listOf()
                completionBlock(list)
            }

            // Nothing is returned from this call, so results reach the caller only through
            // completionBlock.
            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        /**
         * Same flow as loadExchangeVolumeRanking with action "cryptoVolumeRanking": three-minute
         * windows for both caches, and the "data" array unwrapped into a list of maps, or an empty
         * list when it is absent or of another type.
         */
        fun loadCryptoVolumeRanking(completionBlock: (List<Map<String, Any>>) -> Unit) {
            val cacheDuration = CacheManager.appCacheThreeMinute
            val sqliteCacheDuration = SqliteCacheManager.appCacheThreeMinute
            val query = mutableMapOf<String, Any>(
                "controller" to "crypto",
                "action" to "cryptoVolumeRanking"
            )
            // An empty list here means either an empty ranking or a response of another shape; the
            // caller gets the same value in both cases.
            val processingBlock = { response: Map<String, Any> ->
                @Suppress("UNCHECKED_CAST")
                val list = response["data"] as? List<Map<String, Any>> ?: listOf()
                completionBlock(list)
            }

            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        /**
         * Unlike the ranking loaders, the whole response map goes to the caller untouched, so the
         * caller picks its own keys out of it, "data" included.
         */
        fun loadCryptoGainersLosers(completionBlock: (Map<String, Any>) -> Unit) {
            val cacheDuration = CacheManager.appCacheThreeMinute
            val sqliteCacheDuration = SqliteCacheManager.appCacheThreeMinute
            val query = mutableMapOf<String, Any>(
                "controller" to "crypto",
                "action" to "cryptoGainersLosers"
            )
            // No cast and no default: whatever map CacheUtil passes in reaches completionBlock as
            // it is, so any shape check has to happen in the caller.
            val processingBlock = { response: Map<String, Any> ->
                completionBlock(response)
            }

            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        /**
         * Sends the chart range's value inside a nested "params" map, so each range is a different
         * query; the full response map goes back unchanged.
         */
        fun loadCryptoMarketcapTotal(
            chartRange: StockChartRangeType,
            completionBlock: (Map<String, Any>) -> Unit
        ) {
            val cacheDuration = CacheManager.appCacheThreeMinute
            val sqliteCacheDuration = SqliteCacheManager.appCacheThreeMinute
            // Endpoint arguments go inside "params", not beside "controller" and "action"; any
            // further argument for this endpoint belongs in that inner map.
            val query = mutableMapOf<String, Any>(
                "controller" to "crypto",
                "action" to "marketcapTotal",
                "params" to mutableMapOf(
                    "chartRange" to chartRange.value
                )
            )
            val processingBlock = { response: Map<String, Any> ->
                completionBlock(response)
            }

            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        /**
         * Same query shape as loadCryptoMarketcapTotal with action "marketcapDominance":
         * three-minute windows, the chart range's value in "params", and the raw response passed
         * through.
         */
        fun loadCryptoMarketcapDominance(
            chartRange: StockChartRangeType,
            completionBlock: (Map<String, Any>) -> Unit
        ) {
            val cacheDuration = CacheManager.appCacheThreeMinute
            val sqliteCacheDuration = SqliteCacheManager.appCacheThreeMinute
            val query = mutableMapOf<String, Any>(
                "controller" to "crypto",
                "action" to "marketcapDominance",
                "params" to mutableMapOf(
                    "chartRange" to chartRange.value
                )
            )
            // As in the other marketcap loaders, the response is not unwrapped, so callers read
            // "data" or any other key themselves.
            val processingBlock = { response: Map<String, Any> ->
                completionBlock(response)
            }

            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        /**
         * Takes no chart range, so its query has no "params" entry; three-minute windows, with the
         * raw response passed to completionBlock.
         */
        fun loadCryptoMarketcapDominanceLatest(completionBlock: (Map<String, Any>) -> Unit) {
            val cacheDuration = CacheManager.appCacheThreeMinute
            val sqliteCacheDuration = SqliteCacheManager.appCacheThreeMinute
            val query = mutableMapOf<String, Any>(
                "controller" to "crypto",
                "action" to "marketcapDominanceLatest"
            )
            val processingBlock = { response: Map<String, Any> ->
                completionBlock(response)
            }

            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        /**
         * "data" holds the groups as {"<group name>": {"list": [symbols], "position": n}}, built
         * into quote groups in position order.
         */
        fun loadCryptoStockQuoteGroupList(completionBlock: (List<StockQuoteGroup>) -> Unit) {
            // Three-minute windows, like the other crypto list loaders.
            val cacheDuration = CacheManager.appCacheThreeMinute
            val sqliteCacheDuration = SqliteCacheManager.appCacheThreeMinute
            // The action is "topCryptoSymbols"; the grouped layout described above is what the
            // processing block expects under "data".
            val query = mutableMapOf<String, Any>(
                "controller" to "crypto",
                "action" to "topCryptoSymbols"
            )
            // The "data" object is taken with Util.dictionaryDictionary and converted by
            // StockUtil.buildStockQuoteGroupList; the grouping and ordering rules live there, and
            // this block only forwards the resulting list.
            val processingBlock = { response: Map<String, Any> ->
                val list = StockUtil.buildStockQuoteGroupList(Util.dictionaryDictionary(response, "data"))
                completionBlock(list)
            }

            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        /**
         * Builds on loadCryptoSymbolList, so it shares that loader's query and its three-minute
         * windows; each symbol row becomes a list of search terms through buildCryptoSearchList
         * before completionBlock runs.
         */
        fun loadCryptoSearchList(completionBlock: (List<List<String>>) -> Unit) {
            // completionBlock runs once per delivery of the symbol list, each time with a freshly
            // built term list.
            loadCryptoSymbolList { cryptoSymbolList ->
                completionBlock(buildCryptoSearchList(cryptoSymbolList))
            }
        }

        fun buildCryptoSearchList(cryptoSymbolList: List<Map<String, Any>>): List<List<String>> {
            return cryptoSymbolList.mapNotNull { cryptoSymbol ->
                val symbol = Util.dictionaryString(cryptoSymbol, "symbol")
                // The original symbol is kept exactly as given, not uppercased, so whether it
                // matches a search depends on how the caller compares case.
                val terms = mutableListOf<String>()
                terms.add(symbol)

                // symbolComponents returns coin, quote currency and exchange in that order; only
                // indexes 0 and 2 become terms, and the quote currency is not added. Example:
                // "LTC.X" parses to [LTC, USD, CCCAGG], so the terms become ["LTC.X", "LTC",
                // "CCCAGG", "LITECOIN"], with no exchange name because "CCCAGG" has no entry.
                val symbolComponents = symbolComponents(symbol)
                if (symbolComponents.size == 3) {
                    // Uppercasing happens before the map lookups below, so a lowercase coin such
                    // as "btc" still finds "Bitcoin". The ".X" suffix is removed only in
                    // uppercase, so a symbol ending in ".x" keeps that ending inside its last
                    // component and that part will not match a table key.
                    val coin = symbolComponents[0].uppercase()
                    val exchange = symbolComponents[2].uppercase()
                    terms.add(coin)
                    terms.add(exchange)

                    // Names are uppercased too, so every term in the list has the same case; a
                    // ticker with no entry, or one mapped to an empty string, adds no name term.
                    val coinName = cryptoCoinNameMapping[coin]?.uppercase()
                    if (!coinName.isNullOrEmpty()) {
                        terms.add(coinName)
                    }

                    // "CCCAGG", the default when a symbol has no '@', has no entry in the exchange
                    // table, so symbols without an explicit exchange get only the code as a term,
                    // never a name.
                    val exchangeName = cryptoExchangeNameMapping[exchange]?.uppercase()
                    if (!exchangeName.isNullOrEmpty()) {
                        terms.add(exchangeName)
                    }
                }

                // The lambda always returns a list, so the output has the same length and order as
                // cryptoSymbolList.
                terms
            }
        }

        /**
         * Fetches the full crypto symbol list with three-minute windows and unwraps "data" like
         * the ranking loaders. buildCryptoSearchList reads each row by the key "symbol", so the
         * rows feed the search terms only through that entry.
         */
        fun loadCryptoSymbolList(completionBlock: (List<Map<String, Any>>) -> Unit) {
            val cacheDuration = CacheManager.appCacheThreeMinute
            val sqliteCacheDuration = SqliteCacheManager.appCacheThreeMinute
            val query = mutableMapOf<String, Any>(
                "controller" to "crypto",
                "action" to "cryptoSymbolList"
            )
            // A missing or non-list "data" gives an empty list here, which in turn makes
            // loadCryptoSearchList deliver an empty term list.
            val processingBlock = { response: Map<String, Any> ->
                @Suppress("UNCHECKED_CAST")
                val list = response["data"] as? List<Map<String, Any>> ?: listOf()
                completionBlock(list)
            }

            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        /**
         * Uses the "stock" controller with a one-minute cache. completionBlock receives the quotes
         * that parseChartText makes of the response's "data" string.
         */
        fun loadChartData(
            stockQuote: StockQuote,
            chartRange: StockChartRangeType,
            completionBlock: (List<StockQuote>) -> Unit
        ) {
            // One-minute windows, the shortest in this object and shared only with
            // loadCurrencyRateList; the three-minute lists and one-day name tables are kept
            // longer.
            val cacheDuration = CacheManager.appCacheOneMinute
            val sqliteCacheDuration = SqliteCacheManager.appCacheOneMinute
            // Symbol and range travel together in "params", so each symbol-range pair is its own
            // request; the symbol is sent exactly as stockQuote holds it, with no conversion
            // through the symbol helpers below.
            val query = mutableMapOf<String, Any>(
                "controller" to "stock",
                "action" to "chart",
                "params" to mutableMapOf(
                    "symbol" to stockQuote.symbol,
                    "chartRange" to chartRange.value
                )
            )
            // The original quote is forwarded so that every parsed point carries its symbol. If
            // "data" is not valid chart JSON, parseChartText returns whatever it built before
            // failing, which can be an empty list, and completionBlock still runs with it.
            val processingBlock = { response: Map<String, Any> ->
                completionBlock(parseChartText(Util.dictionaryString(response, "data"), stockQuote, chartRange))
            }

            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        /**
         * Expects a JSON array of rows laid out as [time, open, high, low, close, volume] and
         * returns one StockQuote per kept row, in row order. Each quote's change fields are
         * measured against the close of the kept row before it, not against an open or a fixed
         * base. Parsing stops at the first row that raises an exception, and the rows already
         * built are returned.
         */
        fun parseChartText(
            response: String,
            stockQuote: StockQuote,
            chartRange: StockChartRangeType,
        ): List<StockQuote> {
            // Filled in row order and returned as is, whether the loop finished or stopped early.
            val stockQuoteList = mutableListOf<StockQuote>()
            // Holds the close of the last kept row; starting at 0.0 means the first row gets no
            // change, change percent or previous close assigned, because the check below needs a
            // positive value.
            var lastTrade = 0.0

            // One try wraps the whole loop, not each row, so a single bad row ends parsing for
            // every row after it.
            try {
                // klaxon parses the whole text as a JSON array first; malformed text or a
                // top-level value that is not an array throws here and goes to the catch, giving
                // an empty list.
                val nodeList = klaxon.parseJsonArray(response.reader())

                // Walks rows in the order the server sent them; no sorting happens anywhere in
                // this method.
                for (node in nodeList) {
                    // Rows that are not arrays, such as objects or bare numbers, are skipped with
                    // continue and leave lastTrade untouched, so the next row's change is still
                    // measured against the last kept close.
                    @Suppress("UNCHECKED_CAST")
                    val array = node as? MutableList<Any> ?: continue

                    // Each point takes only the symbol from the source quote; the time is set
                    // here, and the prices are set only after the time check.
                    val quote = StockQuote().apply {
                        symbol = stockQuote.symbol
                        // The timestamp may be any JSON number: it is widened to Double and
                        // truncated with toInt, so a fractional part is dropped and values outside
                        // the Int range are clamped to Int.MIN_VALUE or Int.MAX_VALUE by Kotlin's
                        // conversion. An empty row or a non-number first element throws and ends
                        // parsing.
                        lastTradeTime = Util.dateFromTimestamp((array[0] as Number).toDouble().toInt())
                    }

                    // Rows whose time Util.isDateEmpty rejects are dropped before their prices are
                    // read, and they do not update lastTrade, so they leave no gap in the change
                    // chain.
                    if (!Util.isDateEmpty(quote.lastTradeTime)) {
                        // Positions 1 to 4 are open, high, low and close. A row shorter than six
                        // items throws IndexOutOfBoundsException at its first missing index, and a
                        // null or string in any of these slots fails the cast; either way the loop
                        // ends with the rows built so far.
                        quote.open = (array[1] as Number).toDouble()
                        quote.dayHigh = (array[2] as Number).toDouble()
                        quote.dayLow = (array[3] as Number).toDouble()
                        quote.lastTrade = (array[4] as Number).toDouble()

                        // Volume is read like the prices; an integer volume in the JSON is
                        // accepted because the cast is to Number, not Double.
                        quote.volume = (array[5] as Number).toDouble()

                        // Example: a previous kept close of 100.0 and this close of 105.0 give
                        // change 5.0, changeInPercent 5.0 and previousClose 100.0. A previous
                        // close of zero or below skips this block, which also keeps the percentage
                        // from dividing by zero.
                        if (lastTrade > 0.0) {
                            quote.change = quote.lastTrade - lastTrade
                            quote.changeInPercent = (quote.change / lastTrade) * 100
                            quote.previousClose = lastTrade
                        }

                        // Updated only for kept rows and only after the change is computed, so
                        // each point compares with the one directly before it in the returned
                        // list.
                        lastTrade = quote.lastTrade
                        // Appended in input order, so the list is chronological only if the
                        // server's array is.
                        stockQuoteList.add(quote)
                    }
                }
            } catch (e: Exception) {
            }

            // The result looks the same whether parsing finished or stopped early, so callers
            // cannot tell a short chart from a partly broken one.
            return stockQuoteList
        }

        /**
         * Rates use one-minute windows, like chart data, and the "data" array is unwrapped into a
         * list of maps, or an empty list when it is missing or of another type.
         */
        fun loadCurrencyRateList(completionBlock: (List<Map<String, Any>>) -> Unit) {
            val cacheDuration = CacheManager.appCacheOneMinute
            val sqliteCacheDuration = SqliteCacheManager.appCacheOneMinute
            val query = mutableMapOf<String, Any>(
                "controller" to "crypto",
                "action" to "currencyRateList"
            )
            val processingBlock = { response: Map<String, Any> ->
                @Suppress("UNCHECKED_CAST")
                val list = response["data"] as? List<Map<String, Any>> ?: listOf()
                completionBlock(list)
            }

            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        /**
         * One-day windows, the longest in this object. The raw response goes to completionBlock;
         * this method does not touch defaultCoinNameMapping or cryptoCoinNameMapping, so what
         * happens to the fetched names is up to the caller.
         */
        fun loadCoinNameMapping(completionBlock: (Map<String, Any>) -> Unit) {
            val cacheDuration = CacheManager.appCacheOneDay
            val sqliteCacheDuration = SqliteCacheManager.appCacheOneDay
            val query = mutableMapOf<String, Any>(
                "controller" to "crypto",
                "action" to "coinNameMapping"
            )
            // Passed through without unwrapping, so the caller reads "data" or any other key
            // itself.
            val processingBlock = { response: Map<String, Any> ->
                completionBlock(response)
            }

            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        /**
         * Mirrors loadCoinNameMapping with action "exchangeNameMapping": one-day windows, the raw
         * response handed to the caller, and the built-in exchange table left as it is.
         */
        fun loadExchangeNameMapping(completionBlock: (Map<String, Any>) -> Unit) {
            val cacheDuration = CacheManager.appCacheOneDay
            val sqliteCacheDuration = SqliteCacheManager.appCacheOneDay
            val query = mutableMapOf<String, Any>(
                "controller" to "crypto",
                "action" to "exchangeNameMapping"
            )
            val processingBlock = { response: Map<String, Any> ->
                completionBlock(response)
            }

            CacheUtil.cachedApiResponseProcess(
                query,
                cacheDuration,
                sqliteCacheDuration,
                processingBlock
            )
        }

        fun applyCryptoNameExchange(stockQuote: StockQuote) {
            if (stockQuote.isCrypto) {
                // Parsed from stockQuote.symbol, so the outcome follows the rules of
                // symbolComponents; a symbol without '-' still yields a coin and the default
                // exchange.
                val symbolComponents = symbolComponents(stockQuote.symbol)
                var coinSymbol = ""
                var exchangeSymbol = ""
                if (symbolComponents.size == 2) {
                    coinSymbol = symbolComponents[0]
                    exchangeSymbol = "CCCAGG"
                }
                else if (symbolComponents.size == 3) {
                    // In the three-item result the coin is at index 0 and the exchange at index 2;
                    // for a symbol without '@' index 2 holds the "CCCAGG" default from
                    // symbolComponents.
                    coinSymbol = symbolComponents[0]
                    exchangeSymbol = symbolComponents[2]
                }

                // An empty coin, as from "-USD.X", leaves stockQuote.name unchanged, while the
                // exchange below is still set.
                if (coinSymbol.isNotEmpty()) {
                    // The lookup is case-sensitive with the coin as parsed, unlike
                    // buildCryptoSearchList, so "btc" finds no entry and the name becomes "btc"
                    // itself.
                    val name = cryptoCoinNameMapping[coinSymbol]
                    stockQuote.name = if (!name.isNullOrEmpty()) name else coinSymbol
                }
                // Runs whether or not a coin was found; an unknown code, the default "CCCAGG"
                // included, is shown as the code itself.
                val exchange = cryptoExchangeNameMapping[exchangeSymbol]
                stockQuote.exchange =
                    if (!exchange.isNullOrEmpty()) exchange else exchangeSymbol
            }
        }

        /**
         * Always returns exactly three items: coin, quote currency, exchange. The local named
         * targetSymbol holds the quote currency (index 1), and cryptoCompareSymbol holds the
         * exchange after '@' (index 2). Callers that index the result depend on this order.
         */
        fun symbolComponents(text: String): List<String> {
            // Splits e.g. TIA-BTC@YACUNA.X into [TIA, BTC, YACUNA]; defaults are USD and CCCAGG

            var cleanSymbol = text
            if (text.endsWith(".X")) {
                cleanSymbol = text.substring(0, text.count() - 2)
            }

            var coinSymbol = ""
            // These defaults hold whenever the part after the dash has no '@': "ETH-EUR.X" gives
            // [ETH, EUR, CCCAGG].
            var cryptoCompareSymbol = "CCCAGG"
            var targetSymbol = ""
            // Only the first two dash pieces are read: "A-B-C.X" gives [A, B, CCCAGG] and drops
            // "C". A symbol ending in a dash, such as "BTC-.X", gives an empty quote currency.
            if (cleanSymbol.contains('-')) {
                val dashComponents = cleanSymbol.split('-')
                coinSymbol = dashComponents[0]

                targetSymbol = dashComponents[1]
                if (targetSymbol.contains('@')) {
                    val atComponents = targetSymbol.split('@')
                    targetSymbol = atComponents[0]
                    cryptoCompareSymbol = atComponents[1]
                }
            }
            else {
                // Without a dash the whole cleaned text is the coin, so "ETH.X" gives [ETH, USD,
                // CCCAGG] and an empty input gives ["", "USD", "CCCAGG"].
                coinSymbol = cleanSymbol
                targetSymbol = "USD"
            }

            // The list always has three items in this order, which is why the converters below can
            // index it directly.
            return listOf(coinSymbol, targetSymbol, cryptoCompareSymbol)
        }

        fun cryptoSymbol(symbol: String): String {
            val components = symbolComponents(symbol)
            val coinSymbol = components.first()
            return if (coinSymbol.isNotEmpty()) "$coinSymbol.X" else symbol
        }

        fun cryptoPairSymbol(symbol: String): String {
            val components = symbolComponents(symbol)
            return if (components.size > 1) {
                "${components[0]}-${components[1]}.X"
            } else {
                symbol
            }
        }

        fun cryptoPairExchangeSymbol(symbol: String): String {
            val components = symbolComponents(symbol)
            return if (components.size > 2) {
                "${components[0]}-${components[1]}@${components[2]}.X"
            } else {
                symbol
            }
        }

        fun cryptoGenericSymbol(symbol: String): String {
            if (!symbol.endsWith(".X") || symbol.contains("-USD")) {
                val components = symbolComponents(symbol)

                if (components.size > 2) {
                    val coinSymbol = components[0]
                    val targetSymbol = components[1]
                    val cryptoCompareSymbol = components[2]
                    // The default exchange is compared exactly, so a lowercase "cccagg" counts as
                    // a named exchange and is kept in the result.
                    return if (cryptoCompareSymbol == "CCCAGG") {
                        "$coinSymbol-$targetSymbol.X"
                    } else {
                        "$coinSymbol-$targetSymbol@$cryptoCompareSymbol.X"
                    }
                }
            }

            // Reached by every symbol the condition above does not rebuild, with the input
            // unchanged.
            return symbol
        }

        //
        // CryptoExchange
        //      BTC-USD@FYN.X
        //      -> @ is exchange
        //

        fun cryptoSourceSymbol(symbol: String): String =
            symbolComponents(symbol).firstOrNull() ?: symbol

        fun cryptoTargetSymbol(symbol: String): String {
            val components = symbolComponents(symbol)
            return if (components.size > 1) components[1] else symbol
        }

        fun cryptoExchangeSymbol(symbol: String): String {
            val components = symbolComponents(symbol)
            return if (components.size > 1) components.last() else symbol
        }
    }
}
